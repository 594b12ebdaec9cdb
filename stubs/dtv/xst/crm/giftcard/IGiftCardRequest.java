// Stand-in for the CRM gift card web service's common request data.
package dtv.xst.crm.giftcard;

import dtv.util.crypto.EncString;

import java.util.Date;

public interface IGiftCardRequest {

    EncString getCardNumber();

    EncString getPIN();

    Date getBusinessDate();

    void setBusinessDate(Date argBusinessDate);

    void setCurrencyId(String argCurrencyId);

    String getDeviceId();

    void setDeviceId(String argDeviceId);

    String getLocationId();

    void setLocationId(String argLocationId);

    void setReversible(boolean argReversible);

    String getSecurityUserId();

    void setSecurityUserId(String argSecurityUserId);

    boolean isSwiped();

    void setSwiped(boolean argSwiped);

    Date getTransactionDate();

    void setTransactionDate(Date argTransactionDate);

    String getTransactionId();

    void setTransactionId(String argTransactionId);
}
