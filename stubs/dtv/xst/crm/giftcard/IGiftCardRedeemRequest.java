// Stand-in for the CRM gift card web service's redeem request data.
package dtv.xst.crm.giftcard;

import java.math.BigDecimal;

public interface IGiftCardRedeemRequest extends IGiftCardRequest {

    BigDecimal getTransactionAmount();

    void setTransactionAmount(BigDecimal argTransactionAmount);

    boolean isAllowPartialApproval();

    void setAllowPartialApproval(boolean argAllowPartialApproval);
}
