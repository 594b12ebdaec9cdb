// Stand-in for the POS host's keyed-in input.
package dtv.hardware.keyboard;

import dtv.hardware.types.HardwareType;
import dtv.pos.iframework.hardware.IHardwareType;
import dtv.pos.iframework.hardware.IInput;
import dtv.util.crypto.EncString;

public class KeyboardInput implements IInput {

    private final EncString _data;

    public KeyboardInput(String argText) {
        _data = EncString.valueOf(argText);
    }

    @Override
    public EncString getData() {
        return _data;
    }

    @Override
    public IHardwareType getSourceType() {
        return HardwareType.KEYBOARD;
    }
}
