// Stand-in for the CRM gift card web service's reload request data.
package dtv.xst.crm.giftcard;

import java.math.BigDecimal;

public interface IGiftCardReloadRequest extends IGiftCardRequest {

    BigDecimal getTransactionAmount();

    void setTransactionAmount(BigDecimal argTransactionAmount);
}
