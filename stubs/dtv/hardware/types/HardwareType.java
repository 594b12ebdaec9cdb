// Stand-in for the POS host's input device kinds.
package dtv.hardware.types;

import java.util.List;
import java.util.Objects;

import dtv.pos.iframework.hardware.IHardwareType;

public class HardwareType implements IHardwareType {

    public static final HardwareType KEYBOARD = new HardwareType("KEYBOARD", "KEYBOARD");
    public static final HardwareType MSR = new HardwareType("MSR", "MSR");

    private static final List<HardwareType> VALUES = List.of(KEYBOARD, MSR);

    private final String _family;
    private final String _name;

    private HardwareType(String argFamily, String argName) {
        _family = argFamily;
        _name = argName;
    }

    /** The constant with this family and name, or a new type. */
    public static HardwareType forUse(String argFamily, String argName) {
        for (HardwareType type : VALUES) {
            if (type._family.equals(argFamily) && type._name.equals(argName)) {
                return type;
            }
        }
        return new HardwareType(argFamily, argName);
    }

    @Override
    public String getFamily() {
        return _family;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public boolean equals(Object argOther) {
        if (!(argOther instanceof HardwareType)) {
            return false;
        }
        HardwareType other = (HardwareType) argOther;
        return Objects.equals(_family, other._family) && Objects.equals(_name, other._name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_family, _name);
    }
}
