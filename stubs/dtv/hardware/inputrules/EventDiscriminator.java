// Stand-in for the POS host's translation of device input into the configured event per voucher type.
package dtv.hardware.inputrules;

import dtv.hardware.events.VoucherEvent;
import dtv.pos.common.ConfigurationMgr;
import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.hardware.IInput;
import dtv.util.ReflectionException;

public class EventDiscriminator {

    private static final EventDiscriminator INSTANCE = new EventDiscriminator();

    public static EventDiscriminator getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the event class named by the setting {@code voucherType.<TYPE>.swipeEvent} through its
     * (IInput, String) constructor, or a plain VoucherEvent when unset.
     *
     * @param argContext [0] the voucher type
     */
    public IXstEvent translateEvent(IInput argInput, Object[] argContext) {
        String voucherType = (String) argContext[0];
        String eventClass = ConfigurationMgr.getSetting("voucherType." + voucherType + ".swipeEvent");
        if (eventClass == null) {
            return new VoucherEvent(argInput, voucherType);
        }
        try {
            return Class.forName(eventClass).asSubclass(IXstEvent.class)
                    .getConstructor(IInput.class, String.class).newInstance(argInput, voucherType);
        }
        catch (ReflectiveOperationException ex) {
            throw new ReflectionException(ex);
        }
    }
}
