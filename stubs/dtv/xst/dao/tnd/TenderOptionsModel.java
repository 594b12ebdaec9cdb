// Stand-in for the POS host's plain data object of a tender's options.
package dtv.xst.dao.tnd;

public class TenderOptionsModel implements ITenderOptions {
    private final boolean _authRequired;
    private final String _authMethodCode;

    public TenderOptionsModel(boolean argAuthRequired, String argAuthMethodCode) {
        _authRequired = argAuthRequired;
        _authMethodCode = argAuthMethodCode;
    }

    @Override
    public boolean getAuthRequired() {
        return _authRequired;
    }

    @Override
    public String getAuthMethodCode() {
        return _authMethodCode;
    }
}
