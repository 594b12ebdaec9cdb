package dtv.tenderauth.storedvalue.ajb;

import dtv.hardware.events.VoucherEvent;
import dtv.pos.iframework.hardware.IInput;

/**
 * Adds nothing to VoucherEvent. AJB gift card swipes get their own event type.
 */
public class AjbGiftCardSwipedEvent extends VoucherEvent {

    /**
     * Constructor
     *
     * @param argData the {@link dtv.pos.iframework.hardware.IInput} data
     * @param argType the operation type
     */
    public AjbGiftCardSwipedEvent(IInput argData, String argType) {
        super(argData, argType);
    }
}
