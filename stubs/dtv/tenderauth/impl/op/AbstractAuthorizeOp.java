// Stand-in for the POS host's base operation that authorizes one request through an auth process.
package dtv.tenderauth.impl.op;

import dtv.i18n.IFormattable;
import dtv.pos.common.ConfigurationMgr;
import dtv.pos.common.ValueKeys;
import dtv.pos.framework.op.OpState;
import dtv.pos.framework.op.Operation;
import dtv.pos.iframework.action.DataActionGroupKey;
import dtv.pos.iframework.action.IXstActionKey;
import dtv.pos.iframework.action.IXstDataAction;
import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.iframework.op.IOpState;
import dtv.pos.iframework.security.StationState;
import dtv.tenderauth.AuthFailedActionType;
import dtv.tenderauth.IAuthFactory;
import dtv.tenderauth.IAuthInfo;
import dtv.tenderauth.IAuthInfoField;
import dtv.tenderauth.IAuthProcess;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.event.IAuthResponse;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public abstract class AbstractAuthorizeOp extends Operation {
    private static final long serialVersionUID = 1L;
    public static final IOpState SHOWING_GET_MANUAL_AUTH = new OpState("SHOWING_GET_MANUAL_AUTH");
    protected static final IOpState SHOWING_AUTH_FAILED = new OpState("SHOWING_AUTH_FAILED");
    protected static final IOpState SHOWING_NEED_MORE_INFO = new OpState("SHOWING_NEED_MORE_INFO");
    @Inject
    protected transient IAuthFactory _authFactory;
    @Inject
    private transient StationState _stationState;
    private transient IAuthProcess _authProcess;

    @Override
    public IOpResponse handleOpExec(IXstEvent argEvent) {
        if (getOpState() == null) {
            if (_stationState.isTrainingMode()) {
                // The request is built, as an op's training-mode handling may use what building it sets up, but never sent.
                setScopedValue(ValueKeys.CURRENT_AUTH_REQUEST, buildAuthRequest());
                return handleTrainingMode();
            }
            return handleInitialState();
        }
        return handlePostPrompt(argEvent, getOpState());
    }

    protected abstract IAuthProcess buildAuthProcessor();

    protected abstract IAuthRequest buildAuthRequest();

    protected IAuthProcess getAuthProcess() {
        return _authProcess;
    }

    protected void setAuthProcess(IAuthProcess argAuthProcess) {
        _authProcess = argAuthProcess;
    }

    protected IOpResponse handleInitialState() {
        setAuthProcess(buildAuthProcessor());
        IAuthRequest request = buildAuthRequest();
        setScopedValue(ValueKeys.CURRENT_AUTH_REQUEST, request);
        return handleProcess(request);
    }

    protected IOpResponse handleProcess(IAuthRequest argRequest) {
        return handleAuthResponse(getAuthProcess().processRequest(argRequest));
    }

    /** Success goes to handleSuccess; a failure shows its message and the actions the operator may take. */
    protected IOpResponse handleAuthResponse(IAuthResponse argResponse) {
        if (argResponse.isSuccess()) {
            return handleSuccess(argResponse);
        }
        if (isNeedingMoreInfo(argResponse)) {
            setOpState(SHOWING_NEED_MORE_INFO);
            return HELPER.getPromptResponse("AUTH_NEED_MORE_INFO", argResponse.getMessage());
        }
        setOpState(SHOWING_AUTH_FAILED);
        return HELPER.getPromptResponse("AUTH_FAILED", new IFormattable[] {argResponse.getMessage()},
                getFailedActions(argResponse));
    }

    private IXstActionKey[] getFailedActions(IAuthResponse argResponse) {
        DataActionGroupKey group = getFailedDataActionGroup(argResponse);
        String groupActions = (group == null) ? null : ConfigurationMgr.getSetting("actionGroup." + group.getName());
        List<IXstActionKey> actions = new ArrayList<>();
        if (groupActions != null) {
            for (String action : groupActions.split(",")) {
                actions.add(AuthFailedActionType.valueOf(action.trim()));
            }
        }
        else if (argResponse.getAvailableActions() != null) {
            actions.addAll(List.of(argResponse.getAvailableActions()));
        }
        if (actions.isEmpty()) {
            actions.add(AuthFailedActionType.CANCEL);
        }
        return actions.toArray(new IXstActionKey[actions.size()]);
    }

    protected DataActionGroupKey getFailedDataActionGroup(IAuthResponse argResponse) {
        return argResponse.getDataActionGroup();
    }

    protected IOpResponse handlePostPrompt(IXstEvent argEvent, IOpState argState) {
        IAuthRequest request = getScopedValue(ValueKeys.CURRENT_AUTH_REQUEST);
        if (argState == SHOWING_AUTH_FAILED) {
            IXstActionKey action = (argEvent instanceof IXstDataAction) ? ((IXstDataAction) argEvent).getActionKey()
                    : AuthFailedActionType.CANCEL;
            if (action == AuthFailedActionType.RETRY) {
                return handleProcess(request);
            }
            if (action == AuthFailedActionType.MANUAL) {
                return handleManualAuth();
            }
            return handleVoid();
        }
        if (argState == SHOWING_GET_MANUAL_AUTH) {
            return handleAuthResponse(getAuthProcess().processManualAuth(request, argEvent.getStringData()));
        }
        if (argState == SHOWING_NEED_MORE_INFO) {
            return handleAuthResponse(getAuthProcess().processMoreInfo(request, argEvent.getStringData()));
        }
        return HELPER.completeResponse();
    }

    /** Shows the manual authorization fields and reads the auth number. */
    protected IOpResponse handleManualAuth() {
        IAuthRequest request = getAuthProcess().getManualAuthInfo(getScopedValue(ValueKeys.CURRENT_AUTH_REQUEST));
        IAuthInfo info = request.getMoreAuthInfo();
        if (info == null) {
            return HELPER.getErrorResponse(_formattables.getTranslatable("_canNotManualAuth"));
        }
        setOpState(SHOWING_GET_MANUAL_AUTH);
        StringBuilder fields = new StringBuilder();
        for (IAuthInfoField field : info.getFields()) {
            fields.append("\n  ").append(field.getLabel()).append(": ").append(field.getValue());
        }
        return HELPER.getPromptResponse("MANUAL_AUTH_NUMBER", info.getMessage(),
                _formattables.getLiteral(fields.toString()));
    }

    protected IOpResponse handleSuccess(IAuthResponse argResponse) {
        return HELPER.completeResponse();
    }

    protected IOpResponse handleTrainingMode() {
        return HELPER.completeResponse();
    }

    protected IOpResponse handleVoid() {
        getAuthProcess().cancelRequest(getScopedValue(ValueKeys.CURRENT_AUTH_REQUEST));
        return HELPER.silentErrorResponse();
    }

    protected boolean isNeedingMoreInfo(IAuthResponse argResponse) {
        return false;
    }

    /** What a receipt printed before the authorization is about; none by default. */
    protected Object getPreReceiptTarget() {
        return null;
    }
}
