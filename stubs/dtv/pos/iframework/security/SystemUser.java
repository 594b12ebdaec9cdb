// Stand-in for the POS host's logged-in operator.
package dtv.pos.iframework.security;

public class SystemUser {
    private final String _operatorId;

    public SystemUser(String argOperatorId) {
        _operatorId = argOperatorId;
    }

    public String getOperatorId() {
        return _operatorId;
    }
}
