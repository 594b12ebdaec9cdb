/*
 * Swipe event for Relate gift cards. For magnetic-stripe input, the account number comes from the
 * track 2 discretionary data. Any other input falls back to the VoucherEvent account number.
 */
package dtv.tenderauth.storedvalue.xpay;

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
        if (data instanceof MsrSwipe){
            return ((MsrSwipe)data).getTrack2DiscretionaryData();
        }
        return super.getAccountNumber();
    }
}
