// Stand-in for the POS host's base tender authorization response.
package dtv.tenderauth.impl.event;

import dtv.i18n.IFormattable;
import dtv.pos.iframework.action.DataActionGroupKey;
import dtv.tenderauth.AuthFailedActionType;
import dtv.tenderauth.IAuthProcess;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.event.IAuthResponse;

import java.math.BigDecimal;
import java.util.Date;

public abstract class AbstractAuthResponse implements IAuthResponse {
    private IAuthProcess _authProcess;
    private final IAuthRequest _request;
    private final String _authorizationCode;
    private boolean _success;
    private BigDecimal _amount;
    private BigDecimal _balance;
    private IFormattable _message;
    private AuthFailedActionType[] _availableActions;
    private DataActionGroupKey _dataActionGroup;
    private Date _startTimestamp;
    private Date _endTimestamp;

    protected AbstractAuthResponse(IAuthProcess argProcess, IAuthRequest argRequest, String argAuthorizationCode) {
        _authProcess = argProcess;
        _request = argRequest;
        _authorizationCode = argAuthorizationCode;
    }

    @Override
    public IAuthRequest getRequest() {
        return _request;
    }

    @Override
    public boolean isSuccess() {
        return _success;
    }

    public void setSuccess(boolean argSuccess) {
        _success = argSuccess;
    }

    @Override
    public BigDecimal getAmount() {
        return _amount;
    }

    public void setAmount(BigDecimal argAmount) {
        _amount = argAmount;
    }

    @Override
    public BigDecimal getBalance() {
        return _balance;
    }

    public void setBalance(BigDecimal argBalance) {
        _balance = argBalance;
    }

    @Override
    public String getAuthorizationCode() {
        return _authorizationCode;
    }

    @Override
    public String getBankReferenceNumber() {
        return null;
    }

    @Override
    public String getResponseCode() {
        return null;
    }

    @Override
    public IFormattable getMessage() {
        return _message;
    }

    @Override
    public void setMessage(IFormattable argMessage) {
        _message = argMessage;
    }

    @Override
    public IAuthProcess getAuthProcess() {
        return _authProcess;
    }

    @Override
    public void setAuthProcess(IAuthProcess argProcess) {
        _authProcess = argProcess;
    }

    @Override
    public AuthFailedActionType[] getAvailableActions() {
        return _availableActions;
    }

    @Override
    public void setAvailableActions(AuthFailedActionType[] argActions) {
        _availableActions = argActions;
    }

    @Override
    public DataActionGroupKey getDataActionGroup() {
        return _dataActionGroup;
    }

    @Override
    public void setDataActionGroup(DataActionGroupKey argKey) {
        _dataActionGroup = argKey;
    }

    @Override
    public void setStartTimestamp(Date argDate) {
        _startTimestamp = argDate;
    }

    @Override
    public void setEndTimestamp(Date argDate) {
        _endTimestamp = argDate;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[success=" + _success + ", auth=" + _authorizationCode + ", amount="
                + _amount + ", balance=" + _balance + ", " + _startTimestamp + ".." + _endTimestamp + "]";
    }
}
