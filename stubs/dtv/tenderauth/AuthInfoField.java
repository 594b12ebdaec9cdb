// Stand-in for the POS host's manual authorization info field.
package dtv.tenderauth;

import dtv.i18n.IFormattable;

public class AuthInfoField implements IAuthInfoField {
    private final String _name;
    private final IFormattable _label;
    private final IFormattable _value;

    public AuthInfoField(String argName, IFormattable argLabel, IFormattable argValue) {
        _name = argName;
        _label = argLabel;
        _value = argValue;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public IFormattable getLabel() {
        return _label;
    }

    @Override
    public IFormattable getValue() {
        return _value;
    }
}
