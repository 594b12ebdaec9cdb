// Stand-in for the CRM gift card web service's reload reply data.
package dtv.xst.crm.giftcard;

import java.math.BigDecimal;

public interface IGiftCardReloadResponse extends IGiftCardResponse {

    BigDecimal getApprovedAmount();
}
