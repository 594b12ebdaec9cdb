// Stand-in for the CRM gift card web service's void reply data.
package dtv.xst.crm.giftcard;

import java.math.BigDecimal;

public interface IGiftCardVoidResponse extends IGiftCardResponse {

    BigDecimal getApprovedAmount();
}
