// Stand-in for the POS host's validation rule whose failure a privileged operator may override.
package dtv.pos.framework.validation;

import dtv.pos.iframework.security.PrivilegeType;

public abstract class AbstractSecuredValidationRule extends AbstractValidationRule {
    private PrivilegeType _privilege = new PrivilegeType(getClass().getSimpleName());

    public PrivilegeType getPrivilege() {
        return _privilege;
    }
}
