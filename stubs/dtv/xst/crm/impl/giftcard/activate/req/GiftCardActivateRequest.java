// Stand-in for the CRM gift card web service's activation request object.
package dtv.xst.crm.impl.giftcard.activate.req;

import dtv.util.crypto.EncString;
import dtv.xst.crm.giftcard.IGiftCardActivateRequest;
import dtv.xst.crm.impl.giftcard.GiftCardRequest;

import java.math.BigDecimal;

public class GiftCardActivateRequest extends GiftCardRequest implements IGiftCardActivateRequest {

    private BigDecimal _transactionAmount;

    public GiftCardActivateRequest(EncString argCardNumber, EncString argPin) {
        super(argCardNumber, argPin);
    }

    @Override
    public BigDecimal getTransactionAmount() {
        return _transactionAmount;
    }

    @Override
    public void setTransactionAmount(BigDecimal argTransactionAmount) {
        _transactionAmount = argTransactionAmount;
    }
}
