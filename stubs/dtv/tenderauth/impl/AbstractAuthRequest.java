// Stand-in for the POS host's base tender authorization request.
package dtv.tenderauth.impl;

import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.IAuthInfo;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.event.IAuthResponse;
import dtv.xst.dao.trl.IAuthorizableLineItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractAuthRequest implements IAuthRequest {
    private final AuthRequestType _requestType;
    private final IAuthorizableLineItem _lineItem;
    private final List<IAuthResponse> _responses = new ArrayList<>();
    private final Map<String, Object> _parameters = new HashMap<>();
    private BigDecimal _amount;
    private IAuthInfo _moreAuthInfo;
    private String _manualAuthNumber;
    private boolean _cancelAllowed = true;

    protected AbstractAuthRequest(AuthRequestType argType, IAuthorizableLineItem argLineItem) {
        _requestType = argType;
        _lineItem = argLineItem;
        _amount = (argLineItem == null) ? null : argLineItem.getAmount();
    }

    @Override
    public AuthRequestType getRequestType() {
        return _requestType;
    }

    @Override
    public IAuthorizableLineItem getLineItem() {
        return _lineItem;
    }

    public BigDecimal getAmount() {
        return _amount;
    }

    public void setAmount(BigDecimal argAmount) {
        _amount = argAmount;
    }

    @Override
    public IAuthResponse[] getResponses() {
        return _responses.toArray(new IAuthResponse[_responses.size()]);
    }

    @Override
    public void addResponse(IAuthResponse argResponse) {
        addingResponse(argResponse);
        _responses.add(argResponse);
    }

    /** Hook called before a response is recorded on this request. */
    protected void addingResponse(IAuthResponse argResponse) {
    }

    @Override
    public IAuthInfo getMoreAuthInfo() {
        return _moreAuthInfo;
    }

    @Override
    public void setMoreAuthInfo(IAuthInfo argInfo) {
        _moreAuthInfo = argInfo;
    }

    @Override
    public String getManualAuthNumber() {
        return _manualAuthNumber;
    }

    @Override
    public void setManualAuthNumber(String argAuthNumber) {
        _manualAuthNumber = argAuthNumber;
    }

    @Override
    public void setParameter(String argName, Object argValue) {
        _parameters.put(argName, argValue);
    }

    protected Object getParameter(String argName) {
        return _parameters.get(argName);
    }

    public boolean isCancelAllowed() {
        return _cancelAllowed;
    }

    public void setCancelAllowed(boolean argCancelAllowed) {
        _cancelAllowed = argCancelAllowed;
    }

    /** Hook for requests that copy a verification value (such as a CID) from the line. */
    protected void setVerificationField(IAuthorizableLineItem argLineItem) {
    }

    @Override
    public void loadSensitiveData() {
    }

    @Override
    public void unloadSensitiveData() {
    }
}
