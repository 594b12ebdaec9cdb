// Stand-in for the POS host's base operation of an op chain.
package dtv.pos.framework.op;

import dtv.i18n.FormattableFactory;
import dtv.pos.common.ValueKey;
import dtv.pos.framework.scope.TransactionScope;
import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.iframework.op.IOpState;
import dtv.util.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.function.Supplier;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class Operation implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Logger logger_ = LogManager.getLogger(Operation.class);
    protected static final OpResponseHelper HELPER = new OpResponseHelper();
    @Inject
    protected transient FormattableFactory _formattables;
    @Inject
    protected transient TransactionScope _transactionScope;
    protected transient Supplier<Date> _transDateProvider = DateUtils::getNewDate;
    private IOpState _opState;
    private String _sourceDescription;

    public abstract IOpResponse handleOpExec(IXstEvent argEvent);

    public boolean isOperationApplicable() {
        return true;
    }

    public void setParameter(String argName, String argValue) {
        logger_.warn("unexpected parameter " + argName + "=" + argValue + " on " + getClass().getName());
    }

    public IOpState getOpState() {
        return _opState;
    }

    public void setOpState(IOpState argOpState) {
        _opState = argOpState;
    }

    /** Where the operation was configured, for log messages. */
    public String getSourceDescription() {
        return _sourceDescription;
    }

    public void setSourceDescription(String argSourceDescription) {
        _sourceDescription = argSourceDescription;
    }

    protected <T> T getScopedValue(ValueKey<T> argKey) {
        return _transactionScope.getValue(argKey);
    }

    protected <T> void setScopedValue(ValueKey<T> argKey, T argValue) {
        _transactionScope.setValue(argKey, argValue);
    }
}
