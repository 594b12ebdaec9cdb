// Stand-in for the CRM gift card web service's cashout request data.
package dtv.xst.crm.giftcard;

import java.math.BigDecimal;

public interface IGiftCardCashoutRequest extends IGiftCardRequest {

    void setTransactionAmount(BigDecimal argTransactionAmount);
}
