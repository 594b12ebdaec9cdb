// Stand-in for the POS host's result of a validation rule.
package dtv.pos.iframework.validation;

import dtv.i18n.IFormattable;

public interface IValidationResult {
    IValidationResult SUCCESS = new SimpleValidationResult(true, null);

    boolean isValid();

    /** Whether an operator with the privilege may let the action go on anyway. */
    default boolean isOverridable() {
        return false;
    }

    IFormattable getMessage();
}
