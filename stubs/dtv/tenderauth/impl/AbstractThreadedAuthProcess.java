// Stand-in for the POS host's base authorization process; it runs each request synchronously here.
package dtv.tenderauth.impl;

import dtv.i18n.FormattableFactory;
import dtv.i18n.IFormattable;
import dtv.hardware.auth.UserCancelledException;
import dtv.pos.common.ConfigurationMgr;
import dtv.pos.iframework.action.DataActionGroupKey;
import dtv.tenderauth.AuthFactory;
import dtv.tenderauth.AuthFailedActionType;
import dtv.tenderauth.AuthInfo;
import dtv.tenderauth.IAuthInfoField;
import dtv.tenderauth.IAuthProcess;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.IRepollableRequest;
import dtv.tenderauth.ITenderAuthRequest;
import dtv.tenderauth.OfflineException;
import dtv.tenderauth.ReceiveTimeoutException;
import dtv.tenderauth.config.AuthFailedActionTypesConfig;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.event.AuthFailedResponse;
import dtv.tenderauth.impl.event.AuthSuccessResponse;
import dtv.tenderauth.impl.event.RepollResponse;
import dtv.util.IValueContainer;
import dtv.util.ValueContainer;
import dtv.util.config.ParameterConfig;
import dtv.xst.dao.trl.IAuthorizableLineItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractThreadedAuthProcess implements IAuthProcess {
    private static final Logger logger_ = LogManager.getLogger(AbstractThreadedAuthProcess.class);
    protected static final FormattableFactory FF = FormattableFactory.getInstance();
    private final ValueContainer _parameters = new ValueContainer();
    private String _authMethodCode;

    public void setAuthMethodCode(String argAuthMethodCode) {
        _authMethodCode = argAuthMethodCode;
    }

    @Override
    public void setParameter(ParameterConfig argConfig) {
        _parameters.put(argConfig.getName(), argConfig.getValue().toString());
    }

    protected IValueContainer getParameters() {
        return _parameters;
    }

    @Override
    public IAuthResponse processRequest(IAuthRequest argRequest) {
        ITenderAuthRequest request = (ITenderAuthRequest) argRequest;
        IAuthResponse response;
        if (!isValidRequest(request)) {
            response = getFailedResponse(request, request, new String[] {"INVALID_REQUEST"});
        }
        else if (disabled()) {
            response = handleOffline(request);
        }
        else {
            try {
                return send(request);
            }
            catch (OfflineException | ReceiveTimeoutException | UserCancelledException ex) {
                logger_.info(request.getRequestType() + " not answered: " + ex.getMessage());
                response = handleOffline(request);
            }
        }
        request.addResponse(response);
        return response;
    }

    /** Sends the request and records each response it gets on the request it was made for. */
    private IAuthResponse send(ITenderAuthRequest argRequest)
            throws ReceiveTimeoutException, UserCancelledException {
        AbstractCommunicator communicator = AuthFactory.getInstance().makeCommunicator(_authMethodCode);
        IAuthResponse response;
        argRequest.loadSensitiveData();
        try {
            response = communicator.sendRequest(argRequest, this);
        }
        finally {
            argRequest.unloadSensitiveData();
        }
        if (response == null) {
            response = getFailedResponse(argRequest, argRequest, new String[] {getUnknownResponseMessageId()});
            argRequest.addResponse(response);
            return response;
        }
        argRequest.addResponse(response);
        if (!response.isSuccess() && argRequest instanceof IRepollableRequest) {
            IAuthResponse repoll = ((IRepollableRequest) argRequest).getRepollResponse(this, response);
            if (repoll instanceof RepollResponse) {
                IAuthResponse repolled = processRequest(((RepollResponse) repoll).getRepollRequest());
                argRequest.addResponse(repolled);
                return repolled;
            }
        }
        if (argRequest.getRequestType().isVoid()) {
            return updateLineItemForOnlineVoid(argRequest, response, argRequest.getLineItem());
        }
        return updateLineItemForOnline(argRequest, response, argRequest.getLineItem());
    }

    @Override
    public IAuthResponse processManualAuth(IAuthRequest argRequest, String argAuthNumber) {
        argRequest.setManualAuthNumber(argAuthNumber);
        IAuthResponse response;
        argRequest.loadSensitiveData();
        try {
            response = handleManual((ITenderAuthRequest) argRequest);
        }
        finally {
            argRequest.unloadSensitiveData();
        }
        IAuthorizableLineItem line = argRequest.getLineItem();
        if (response.isSuccess() && line != null) {
            line.setAuthorizationCode(response.getAuthorizationCode());
        }
        argRequest.addResponse(response);
        return response;
    }

    /** Processes that ask for more than the request holds override this; here the request is sent again. */
    @Override
    public IAuthResponse processMoreInfo(IAuthRequest argRequest, String argEntry) {
        return processRequest(argRequest);
    }

    @Override
    public void cancelRequest(IAuthRequest argRequest) {
        logger_.info("request cancelled: " + argRequest.getRequestType());
        if (argRequest instanceof AbstractAuthRequest) {
            ((AbstractAuthRequest) argRequest).setCancelAllowed(false);
        }
    }

    @Override
    public IAuthRequest getManualAuthInfo(IAuthRequest argRequest) {
        // The send unloaded the card data; the fields show it, so it is loaded while they are built.
        argRequest.loadSensitiveData();
        try {
            IAuthInfoField[] fields = getManualAuthInfoFields(argRequest);
            if (fields != null) {
                argRequest.setMoreAuthInfo(
                        new AuthInfo(getMessage(null, Arrays.asList(getMessageKeyManual(argRequest))), fields));
            }
        }
        finally {
            argRequest.unloadSensitiveData();
        }
        return argRequest;
    }

    /** The fields shown for a manual authorization; null where the process allows none. */
    protected IAuthInfoField[] getManualAuthInfoFields(IAuthRequest argRequest) {
        return null;
    }

    protected String[] getMessageKeyManual(IAuthRequest argRequest) {
        return new String[] {"MANUAL_AUTH_" + argRequest.getRequestType().getName(), "MANUAL_AUTH"};
    }

    /** A manual authorization is approved when the typed auth number is valid; the card data is loaded meanwhile. */
    protected IAuthResponse handleManual(ITenderAuthRequest argRequest) {
        String authNumber = argRequest.getManualAuthNumber();
        if (!validAuthNumber(argRequest, authNumber)) {
            IAuthResponse response = getFailedResponse(argRequest, argRequest, new String[] {"INVALID_MANUAL_AUTH"});
            response.setAvailableActions(new AuthFailedActionType[] {AuthFailedActionType.MANUAL, AuthFailedActionType.CANCEL});
            return response;
        }
        return new AuthSuccessResponse(this, argRequest, authNumber);
    }

    protected boolean validAuthNumber(ITenderAuthRequest argRequest, Object argValue) {
        return argValue != null && !argValue.toString().trim().isEmpty();
    }

    /** The host did not answer: manual authorization is offered where the process allows it. */
    protected IAuthResponse handleOffline(ITenderAuthRequest argRequest) {
        IAuthResponse response = getFailedResponse(argRequest, argRequest, new String[] {"HOST_OFFLINE"});
        if (getManualAuthInfoFields(argRequest) != null) {
            response.setAvailableActions(new AuthFailedActionType[] {AuthFailedActionType.MANUAL,
                    AuthFailedActionType.RETRY, AuthFailedActionType.CANCEL});
        }
        else {
            response.setAvailableActions(
                    new AuthFailedActionType[] {AuthFailedActionType.RETRY, AuthFailedActionType.CANCEL});
        }
        return response;
    }

    protected IAuthResponse getFailedResponse(IAuthRequest argOriginalRequest, IAuthRequest argRequest,
            String[] argMessageKeys) {
        return new AuthFailedResponse(this, argRequest, getMessage(null, Arrays.asList(argMessageKeys)));
    }

    protected IAuthResponse updateLineItemForOnline(ITenderAuthRequest argRequest, IAuthResponse argResponse,
            IAuthorizableLineItem argLineItem) {
        if (argResponse.isSuccess()) {
            if (argLineItem != null) {
                argLineItem.setAuthorizationCode(argResponse.getAuthorizationCode());
                if (argResponse.getBankReferenceNumber() != null) {
                    argLineItem.setBankReferenceNumber(argResponse.getBankReferenceNumber());
                }
                updateLineAmount(argRequest, argResponse, argLineItem);
            }
            setApprovedMessage(argResponse);
        }
        else {
            setFailedMessage(argRequest, argResponse);
        }
        return argResponse;
    }

    protected IAuthResponse updateLineItemForOnlineVoid(ITenderAuthRequest argRequest, IAuthResponse argResponse,
            IAuthorizableLineItem argLineItem) {
        if (argResponse.isSuccess()) {
            if (argLineItem != null) {
                argLineItem.setAuthorizationCode(argResponse.getAuthorizationCode());
            }
        }
        else {
            setFailedMessage(argRequest, argResponse);
        }
        return argResponse;
    }

    private void setFailedMessage(ITenderAuthRequest argRequest, IAuthResponse argResponse) {
        List<String> ids = new ArrayList<>(Arrays.asList(argRequest.getMessageKeys(argResponse)));
        ids.add(getUnknownResponseMessageId());
        argResponse.setMessage(getMessage(argResponse, ids));
        getAuthFailedActions(argResponse);
    }

    /** The authorize op writes the approved amount onto the line, so nothing is changed here. */
    protected void updateLineAmount(ITenderAuthRequest argRequest, IAuthResponse argResponse,
            IAuthorizableLineItem argLineItem) {
    }

    /** An approval gets the text of AUTH_APPROVED_<request type> where the texts hold one. */
    protected void setApprovedMessage(IAuthResponse argResponse) {
        String key = "AUTH_APPROVED_" + argResponse.getRequest().getRequestType().getName();
        if (argResponse.getMessage() == null && FF.hasText(key)) {
            argResponse.setMessage(FF.getTranslatable(key));
        }
    }

    /**
     * The text of the first message id that has one (else of the last id); the response's error text
     * fills its placeholder {0}.
     */
    protected IFormattable getMessage(IAuthResponse argResponse, List<String> argMessageIds) {
        String id = argMessageIds.get(argMessageIds.size() - 1);
        for (String candidate : argMessageIds) {
            if (FF.hasText(candidate)) {
                id = candidate;
                break;
            }
        }
        String errorText = (argResponse == null) ? null : argResponse.getErrorText();
        return FF.getTranslatable(id, FF.getLiteral(errorText == null ? "" : errorText));
    }

    protected String getUnknownResponseMessageId() {
        return "UNKNOWN_RESPONSE";
    }

    protected void getAuthFailedActions(IAuthResponse argResponse) {
        AuthFailedActionTypesConfig config = getAuthFailedActionTypesConfig(0);
        argResponse.setAvailableActions(getAuthFailedActionTypes(config, argResponse));
        argResponse.setDataActionGroup(config.getDataActionGroupKey());
    }

    /** The actions of an action code come from the setting authFailedActions.CODE (else .default). */
    protected AuthFailedActionTypesConfig getAuthFailedActionTypesConfig(int argActionCode) {
        String actions = ConfigurationMgr.getSetting("authFailedActions." + argActionCode);
        if (actions == null) {
            actions = ConfigurationMgr.getSetting("authFailedActions.default");
        }
        List<AuthFailedActionType> types = new ArrayList<>();
        for (String action : actions.split(",")) {
            types.add(AuthFailedActionType.valueOf(action.trim()));
        }
        String group = ConfigurationMgr.getSetting("authFailedActions." + argActionCode + ".group");
        return new AuthFailedActionTypesConfig(types.toArray(new AuthFailedActionType[types.size()]),
                group == null ? null : DataActionGroupKey.createForName(group));
    }

    protected AuthFailedActionType[] getAuthFailedActionTypes(AuthFailedActionTypesConfig argConfig,
            IAuthResponse argResponse) {
        return argConfig.getActionTypes();
    }

    protected IFormattable getMerchantNumber() {
        String merchant = getParameters().get("MerchantNumber", (String) null);
        return merchant == null ? IFormattable.EMPTY : FF.getLiteral(merchant);
    }

    protected boolean isManualAuthAmountEditable() {
        return Boolean.parseBoolean(getParameters().get("ManualAuthAmountEditable", "false"));
    }

    protected boolean isValidRequest(ITenderAuthRequest argRequest) {
        return true;
    }

    protected abstract boolean disabled();
}
