// Stand-in for the POS host's failed-auth action settings of one action code.
package dtv.tenderauth.config;

import dtv.pos.iframework.action.DataActionGroupKey;
import dtv.tenderauth.AuthFailedActionType;

public class AuthFailedActionTypesConfig {
    private final AuthFailedActionType[] _actionTypes;
    private final DataActionGroupKey _dataActionGroupKey;

    public AuthFailedActionTypesConfig(AuthFailedActionType[] argActionTypes,
            DataActionGroupKey argDataActionGroupKey) {
        _actionTypes = argActionTypes;
        _dataActionGroupKey = argDataActionGroupKey;
    }

    public AuthFailedActionType[] getActionTypes() {
        return _actionTypes;
    }

    public DataActionGroupKey getDataActionGroupKey() {
        return _dataActionGroupKey;
    }
}
