// Stand-in for the POS host's input event types.
package dtv.hardware.types;

import dtv.pos.iframework.event.IXstEventType;

public enum InputType implements IXstEventType {
    INPUT_VOUCHER
}
