// Stand-in for the CRM gift card web service's cashout reply data.
package dtv.xst.crm.giftcard;

import java.math.BigDecimal;

public interface IGiftCardCashoutResponse extends IGiftCardResponse {

    BigDecimal getApprovedAmount();
}
