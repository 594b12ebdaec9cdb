// Stand-in for the POS host's base validation rule.
package dtv.pos.framework.validation;

import dtv.i18n.FormattableFactory;
import dtv.pos.common.ValueKey;
import dtv.pos.framework.scope.TransactionScope;
import dtv.pos.iframework.validation.IValidationResult;

import javax.inject.Inject;

public abstract class AbstractValidationRule {
    protected static final FormattableFactory FF = FormattableFactory.getInstance();
    @Inject
    private TransactionScope _scope;

    public abstract IValidationResult validate();

    protected <T> T getScopedValue(ValueKey<T> argKey) {
        return _scope.getValue(argKey);
    }
}
