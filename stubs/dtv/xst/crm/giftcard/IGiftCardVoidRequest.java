// Stand-in for the CRM gift card web service's void request data.
package dtv.xst.crm.giftcard;

import java.math.BigDecimal;

public interface IGiftCardVoidRequest extends IGiftCardRequest {

    void setTransactionAmount(BigDecimal argTransactionAmount);

    String getAuthNumber();

    void setAuthNumber(String argAuthNumber);

    String getBankReferenceNumber();

    void setBankReferenceNumber(String argBankReferenceNumber);
}
