// Stand-in for the POS host's privilege needed to override a validation.
package dtv.pos.iframework.security;

public final class PrivilegeType {
    private final String _name;

    public PrivilegeType(String argName) {
        _name = argName;
    }

    public String getName() {
        return _name;
    }
}
