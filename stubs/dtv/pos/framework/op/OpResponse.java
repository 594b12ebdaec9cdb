// Stand-in for the POS host's operation response, read by the op chain runner.
package dtv.pos.framework.op;

import dtv.i18n.IFormattable;
import dtv.pos.common.OpChainKey;
import dtv.pos.iframework.action.IXstActionKey;
import dtv.pos.iframework.op.IOpResponse;

public class OpResponse implements IOpResponse {
    public enum Kind {
        COMPLETE, PROMPT, COMPLETE_PROMPT, ERROR, SILENT_ERROR, BACKUP, WAIT_CHAIN
    }

    private final Kind _kind;
    private final String _promptKey;
    private final IFormattable[] _args;
    private final OpChainKey _chainKey;
    private final IXstActionKey[] _actions;

    OpResponse(Kind argKind, String argPromptKey, IFormattable[] argArgs, OpChainKey argChainKey,
            IXstActionKey[] argActions) {
        _kind = argKind;
        _promptKey = argPromptKey;
        _args = argArgs;
        _chainKey = argChainKey;
        _actions = argActions;
    }

    public Kind getKind() {
        return _kind;
    }

    /** The prompt's text key; its arguments fill the text's placeholders. */
    public String getPromptKey() {
        return _promptKey;
    }

    public IFormattable[] getArgs() {
        return _args;
    }

    public OpChainKey getChainKey() {
        return _chainKey;
    }

    /** The actions the operator may choose; none for a prompt that reads typed text. */
    public IXstActionKey[] getActions() {
        return _actions;
    }
}
