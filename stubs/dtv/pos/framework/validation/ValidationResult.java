// Stand-in for the POS host's validation result that an operator with a privilege may override.
package dtv.pos.framework.validation;

import dtv.i18n.IFormattable;
import dtv.pos.iframework.security.PrivilegeType;
import dtv.pos.iframework.validation.IValidationResult;
import dtv.pos.iframework.validation.SimpleValidationResult;

public class ValidationResult extends SimpleValidationResult {
    private final PrivilegeType _privilege;

    private ValidationResult(IFormattable argMessage, PrivilegeType argPrivilege) {
        super(false, argMessage);
        _privilege = argPrivilege;
    }

    public static IValidationResult getOverridable(IFormattable argMessage, PrivilegeType argPrivilege) {
        return new ValidationResult(argMessage, argPrivilege);
    }

    @Override
    public boolean isOverridable() {
        return true;
    }

    public PrivilegeType getPrivilege() {
        return _privilege;
    }
}
