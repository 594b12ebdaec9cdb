// Stand-in for the CRM gift card web service's activate reply data.
package dtv.xst.crm.giftcard;

import java.math.BigDecimal;

public interface IGiftCardActivateResponse extends IGiftCardResponse {

    BigDecimal getApprovedAmount();
}
