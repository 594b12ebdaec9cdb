// Stand-in for the POS host's plain validation result.
package dtv.pos.iframework.validation;

import dtv.i18n.IFormattable;

public class SimpleValidationResult implements IValidationResult {
    private final boolean _valid;
    private final IFormattable _message;

    public SimpleValidationResult(boolean argValid, IFormattable argMessage) {
        _valid = argValid;
        _message = argMessage;
    }

    public static SimpleValidationResult getFailed(IFormattable argMessage) {
        return new SimpleValidationResult(false, argMessage);
    }

    @Override
    public boolean isValid() {
        return _valid;
    }

    @Override
    public IFormattable getMessage() {
        return _message;
    }
}
