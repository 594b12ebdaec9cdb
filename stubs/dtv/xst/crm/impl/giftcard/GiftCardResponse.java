// Stand-in for the CRM gift card web service's plain reply object, used for every request type.
package dtv.xst.crm.impl.giftcard;

import dtv.xst.crm.giftcard.IGiftCardActivateResponse;
import dtv.xst.crm.giftcard.IGiftCardCashoutResponse;
import dtv.xst.crm.giftcard.IGiftCardRedeemResponse;
import dtv.xst.crm.giftcard.IGiftCardReloadResponse;
import dtv.xst.crm.giftcard.IGiftCardVoidResponse;

import java.math.BigDecimal;

public class GiftCardResponse implements IGiftCardActivateResponse, IGiftCardCashoutResponse,
    IGiftCardRedeemResponse, IGiftCardReloadResponse, IGiftCardVoidResponse {

    private boolean _approved;
    private String _errorCode;
    private String _authorizationNumber;
    private String _bankReferenceNumber;
    private BigDecimal _balanceAmount;
    private BigDecimal _approvedAmount;

    @Override
    public boolean isApproved() {
        return _approved;
    }

    @Override
    public void setApproved(boolean argApproved) {
        _approved = argApproved;
    }

    @Override
    public String getErrorCode() {
        return _errorCode;
    }

    @Override
    public void setErrorCode(String argErrorCode) {
        _errorCode = argErrorCode;
    }

    @Override
    public String getAuthorizationNumber() {
        return _authorizationNumber;
    }

    public void setAuthorizationNumber(String argAuthorizationNumber) {
        _authorizationNumber = argAuthorizationNumber;
    }

    @Override
    public String getBankReferenceNumber() {
        return _bankReferenceNumber;
    }

    public void setBankReferenceNumber(String argBankReferenceNumber) {
        _bankReferenceNumber = argBankReferenceNumber;
    }

    @Override
    public BigDecimal getBalanceAmount() {
        return _balanceAmount;
    }

    public void setBalanceAmount(BigDecimal argBalanceAmount) {
        _balanceAmount = argBalanceAmount;
    }

    @Override
    public BigDecimal getApprovedAmount() {
        return _approvedAmount;
    }

    public void setApprovedAmount(BigDecimal argApprovedAmount) {
        _approvedAmount = argApprovedAmount;
    }
}
