// Stand-in for the POS host's builder of operation responses.
package dtv.pos.framework.op;

import dtv.i18n.IFormattable;
import dtv.pos.common.OpChainKey;
import dtv.pos.framework.op.OpResponse.Kind;
import dtv.pos.iframework.action.IXstActionKey;
import dtv.pos.iframework.op.IOpResponse;

public class OpResponseHelper {
    public IOpResponse completeResponse() {
        return new OpResponse(Kind.COMPLETE, null, null, null, null);
    }

    public IOpResponse getPromptResponse(String argPromptKey, IFormattable... argArgs) {
        return new OpResponse(Kind.PROMPT, argPromptKey, argArgs, null, null);
    }

    /** A prompt whose answer is one of the given actions. */
    public IOpResponse getPromptResponse(String argPromptKey, IFormattable[] argArgs, IXstActionKey[] argActions) {
        return new OpResponse(Kind.PROMPT, argPromptKey, argArgs, null, argActions);
    }

    /** Shows the prompt and completes the operation. */
    public IOpResponse getCompletePromptResponse(String argPromptKey, IFormattable... argArgs) {
        return new OpResponse(Kind.COMPLETE_PROMPT, argPromptKey, argArgs, null, null);
    }

    public IOpResponse getErrorResponse(IFormattable argMessage) {
        return new OpResponse(Kind.ERROR, null, new IFormattable[] {argMessage}, null, null);
    }

    public IOpResponse silentErrorResponse() {
        return new OpResponse(Kind.SILENT_ERROR, null, null, null, null);
    }

    public IOpResponse getBackupResponse() {
        return new OpResponse(Kind.BACKUP, null, null, null, null);
    }

    public IOpResponse getWaitStackChainResponse(OpChainKey argChainKey) {
        return new OpResponse(Kind.WAIT_CHAIN, null, null, argChainKey, null);
    }
}
