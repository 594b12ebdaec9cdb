// Stand-in for the CRM gift card web service's cash-out request object.
package dtv.xst.crm.impl.giftcard.cashout.req;

import dtv.util.crypto.EncString;
import dtv.xst.crm.giftcard.IGiftCardCashoutRequest;
import dtv.xst.crm.impl.giftcard.GiftCardRequest;

import java.math.BigDecimal;

public class GiftCardCashoutRequest extends GiftCardRequest implements IGiftCardCashoutRequest {

    private BigDecimal _transactionAmount;

    public GiftCardCashoutRequest(EncString argCardNumber, EncString argPin) {
        super(argCardNumber, argPin);
    }

    @Override
    public void setTransactionAmount(BigDecimal argTransactionAmount) {
        _transactionAmount = argTransactionAmount;
    }
}
