// Stand-in for the CRM gift card web service's plain request object (balance inquiries, reversals).
package dtv.xst.crm.impl.giftcard;

import dtv.util.crypto.EncString;
import dtv.xst.crm.giftcard.IGiftCardRequest;

import java.math.BigDecimal;
import java.util.Date;

public class GiftCardRequest implements IGiftCardRequest {

    private final EncString _cardNumber;
    private final EncString _pin;
    private Date _businessDate;
    private String _currencyId;
    private String _deviceId;
    private String _locationId;
    private boolean _reversible;
    private String _securityUserId;
    private boolean _swiped;
    private Date _transactionDate;
    private String _transactionId;
    /** Carried by the activate, reload, redeem, cash-out and void requests, which declare it. */
    private BigDecimal _transactionAmount;

    public GiftCardRequest(EncString argCardNumber, EncString argPin) {
        _cardNumber = argCardNumber;
        _pin = argPin;
    }

    @Override
    public EncString getCardNumber() {
        return _cardNumber;
    }

    @Override
    public EncString getPIN() {
        return _pin;
    }

    @Override
    public Date getBusinessDate() {
        return _businessDate;
    }

    @Override
    public void setBusinessDate(Date argBusinessDate) {
        _businessDate = argBusinessDate;
    }

    @Override
    public void setCurrencyId(String argCurrencyId) {
        _currencyId = argCurrencyId;
    }

    @Override
    public String getDeviceId() {
        return _deviceId;
    }

    @Override
    public void setDeviceId(String argDeviceId) {
        _deviceId = argDeviceId;
    }

    @Override
    public String getLocationId() {
        return _locationId;
    }

    @Override
    public void setLocationId(String argLocationId) {
        _locationId = argLocationId;
    }

    @Override
    public void setReversible(boolean argReversible) {
        _reversible = argReversible;
    }

    @Override
    public String getSecurityUserId() {
        return _securityUserId;
    }

    @Override
    public void setSecurityUserId(String argSecurityUserId) {
        _securityUserId = argSecurityUserId;
    }

    @Override
    public boolean isSwiped() {
        return _swiped;
    }

    @Override
    public void setSwiped(boolean argSwiped) {
        _swiped = argSwiped;
    }

    @Override
    public Date getTransactionDate() {
        return _transactionDate;
    }

    @Override
    public void setTransactionDate(Date argTransactionDate) {
        _transactionDate = argTransactionDate;
    }

    @Override
    public String getTransactionId() {
        return _transactionId;
    }

    @Override
    public void setTransactionId(String argTransactionId) {
        _transactionId = argTransactionId;
    }

    public BigDecimal getTransactionAmount() {
        return _transactionAmount;
    }

    public void setTransactionAmount(BigDecimal argTransactionAmount) {
        _transactionAmount = argTransactionAmount;
    }
}
