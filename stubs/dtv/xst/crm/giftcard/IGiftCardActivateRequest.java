// Stand-in for the CRM gift card web service's activate request data.
package dtv.xst.crm.giftcard;

import java.math.BigDecimal;

public interface IGiftCardActivateRequest extends IGiftCardRequest {

    BigDecimal getTransactionAmount();

    void setTransactionAmount(BigDecimal argTransactionAmount);
}
