// Stand-in for the CRM gift card web service's reload request object.
package dtv.xst.crm.impl.giftcard.reload.req;

import dtv.util.crypto.EncString;
import dtv.xst.crm.giftcard.IGiftCardReloadRequest;
import dtv.xst.crm.impl.giftcard.GiftCardRequest;

import java.math.BigDecimal;

public class GiftCardReloadRequest extends GiftCardRequest implements IGiftCardReloadRequest {

    private BigDecimal _transactionAmount;

    public GiftCardReloadRequest(EncString argCardNumber, EncString argPin) {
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
