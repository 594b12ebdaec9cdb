// Stand-in for the CRM gift card web service's redeem reply data.
package dtv.xst.crm.giftcard;

import java.math.BigDecimal;

public interface IGiftCardRedeemResponse extends IGiftCardResponse {

    BigDecimal getApprovedAmount();
}
