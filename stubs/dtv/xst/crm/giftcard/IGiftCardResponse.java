// Stand-in for the CRM gift card web service's common reply data.
package dtv.xst.crm.giftcard;

import java.math.BigDecimal;

public interface IGiftCardResponse {

    boolean isApproved();

    void setApproved(boolean argApproved);

    String getErrorCode();

    void setErrorCode(String argErrorCode);

    String getAuthorizationNumber();

    String getBankReferenceNumber();

    BigDecimal getBalanceAmount();
}
