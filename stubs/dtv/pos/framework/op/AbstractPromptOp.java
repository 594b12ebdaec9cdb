// Stand-in for the POS host's base operation that shows one prompt and handles its answer.
package dtv.pos.framework.op;

import dtv.i18n.IFormattable;
import dtv.pos.iframework.action.IXstDataAction;
import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.iframework.op.IOpState;

public abstract class AbstractPromptOp extends Operation {
    private static final long serialVersionUID = 1L;
    private static final IOpState PROMPTING = new OpState("PROMPTING");

    @Override
    public IOpResponse handleOpExec(IXstEvent argEvent) {
        if (getOpState() == null) {
            return handleInitialState(argEvent);
        }
        if (argEvent instanceof IXstDataAction) {
            return handleDataAction((IXstDataAction) argEvent);
        }
        return handlePromptEvent(argEvent);
    }

    public abstract String getDefaultPromptKey();

    public abstract IOpResponse handlePromptResponse(IXstEvent argEvent);

    protected IOpResponse handleInitialState(IXstEvent argEvent) {
        setOpState(PROMPTING);
        return HELPER.getPromptResponse(getDefaultPromptKey(), getPromptArgs(argEvent));
    }

    protected IOpResponse handlePromptEvent(IXstEvent argEvent) {
        return handlePromptResponse(argEvent);
    }

    protected IOpResponse handleDataAction(IXstDataAction argEvent) {
        return handlePromptResponse(argEvent);
    }

    protected IFormattable[] getPromptArgs(IXstEvent argEvent) {
        return new IFormattable[0];
    }
}
