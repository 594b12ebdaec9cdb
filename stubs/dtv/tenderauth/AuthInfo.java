// Stand-in for the POS host's extra authorization info (manual authorization fields).
package dtv.tenderauth;

import dtv.i18n.IFormattable;

public class AuthInfo implements IAuthInfo {
    private final IFormattable _message;
    private final IAuthInfoField[] _fields;

    public AuthInfo(IFormattable argMessage, IAuthInfoField[] argFields) {
        _message = argMessage;
        _fields = argFields;
    }

    @Override
    public IFormattable getMessage() {
        return _message;
    }

    @Override
    public IAuthInfoField[] getFields() {
        return _fields;
    }
}
