/*
 * Voucher event for a swiped gift card. When the input is an MsrSwipe, it reads the account number
 * from the track 2 discretionary data. Any other input falls back to the base VoucherEvent lookup.
 */
package dtv.tenderauth.storedvalue.relate;

import dtv.hardware.events.IVoucherEvent;
import dtv.hardware.events.VoucherEvent;
import dtv.hardware.msr.MsrSwipe;
import dtv.pos.iframework.hardware.IInput;
import dtv.util.crypto.EncString;

public class RelateGiftCardSwipedEvent extends VoucherEvent implements IVoucherEvent {

    public RelateGiftCardSwipedEvent(IInput argData, String argType) {
        super(argData, argType);
    }

    @Override
    public EncString getAccountNumber() {
        IInput data = getInputData();

        if (data instanceof MsrSwipe) {
            return ((MsrSwipe)data).getTrack2DiscretionaryData();
        }

        return super.getAccountNumber();
    }
}
