package dtv.tenderauth.storedvalue.ajb;

import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.impl.ajb.response.AbstractAjbAuthResponse;

import java.math.BigDecimal;

/**
 * AJB gift card authorization response.
 *
 */
public class AjbGiftCardResponse extends AbstractAjbAuthResponse {


    /**
     * Positions of values in the response field array read through getField. Subclasses may read
     * the same position under another name.
     */
    private static final int CARD_NUMBER = 13;
    private static final int EXP_DATE = 14;
    private static final int TRACK2 = 15;
    private static final int APPROVED_AMOUNT = 20;
    private static final int STAN = 46;
    private static final int CARD_BALANCE = 52;

    /**
     * Instantiates a new gift card response.
     * @param argRequest The request associated with this response
     * @param argFields The response message (fields from response message)
     * @param argAuthorizationCode The authorization code (externally determined)
     */
    public AjbGiftCardResponse(IAuthRequest argRequest, String[] argFields, String argAuthorizationCode) {
        super(argRequest, argFields, argAuthorizationCode);
    }

    public String getAmountString() {
        return getField(APPROVED_AMOUNT);
    }

    @Override
    public BigDecimal getBalance() {
        return getCardBalance();
    }

    public String getBankReferenceNumber() {
        // The bank reference number is the system trace number from field 46, not a separate
        // field.
        return getSystemTraceNumber();
    }

    public BigDecimal getCardBalance() {
        String amt = getCardBalanceString();
        // Any override of getCardBalanceString also changes the value parsed here.
        return toBigDecimal(amt);
    }

    public String getCardBalanceString() {
        return getField(CARD_BALANCE);
    }

    public String getCardNumber() {
        return getField(CARD_NUMBER);
    }

    public String getExpirationDateString() {
        return getField(EXP_DATE);
    }

    public String getSystemTraceNumber() {
        return getField(STAN);
    }

    /**
     * Returns the contents of the track2 field.
     * @return the contents of the track2 field. May be {@code null}
     */
    public String getTrack2() {
        return getField(TRACK2);
    }

}
