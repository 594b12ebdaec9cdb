/*
 * Wraps the map of fields from a Relate reply as an auth response, reading each field under the
 * key constants below. The constructor sets success and saves the transaction id only when the
 * approved flag is true, and copies the authorized amount and the balance into the base response.
 * The typed getters cast map values, so a value of the wrong type under a key throws
 * ClassCastException.
 */
package dtv.tenderauth.storedvalue.relate;

import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.impl.event.AbstractAuthResponse;
import dtv.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/**
 * Auth response interpreter.
 * 
 */
public class RelateAuthResponse extends AbstractAuthResponse implements IRelateAuthResponse
{
    public static final String AUTHORIZATION_CODE = "AuthorizationCode";
    public static final String ERROR_CODE = "ErrorCode";
    public static final String APPROVED_FLAG = "ApprovedFlag";
    public static final String BALANCE_AMOUNT = "BalanceAmount";
    public static final String AUTHORIZED_AMOUNT = "AuthorizedAmount";
    public static final String RESPONSE_CODE = "ResponseCode";
    public static final String ACTION_CODE = "ActionCode";
    public static final String SVA_TRANSACTION_ID = "SVA_TRANSACTION_ID";
    
    private final Map<String, Object> _map;
    /**
     * Set only through saveSVATransactionId, which the constructor calls for approved responses,
     * so a declined response returns null for both the transaction id and the bank reference
     * number.
     */
    private String svaTranId;
    
    /**
     * Constructor.
     *
     * @param argRequest
     * @param argMap
     */
    public RelateAuthResponse(IAuthRequest argRequest, Map<String, Object> argMap)
    {
        // argMap must not be null, and the authorization code must be a String or absent.
        super(null, argRequest, (String)argMap.get(AUTHORIZATION_CODE));
        _map = argMap;

        if (isApproved())
        {
            setSuccess(true);
            saveSVATransactionId();
        }
        
        // This amount has already been rounded to two decimal places by getAuthorizedAmount.
        BigDecimal amt = getAuthorizedAmount();
        if (amt != null)
        {
            setAmount(amt);
        }

        // getAccountBalance falls back to zero when no balance is present, so the balance is set
        // to ZERO in that case instead of being left unset.
        BigDecimal balAmt = getAccountBalance();
        if (balAmt != null)
        {
            setBalance(balAmt);
        }

    }

    /**
     * Gets the value for given key from the response map.
     * @param argKey
     * @return the value
     */
    public String get(String argKey)
    {
        return StringUtils.nonNull(_map.get(argKey));
    }

    /**
     * Gets the account balance.
     *
     * @return instanceof BigDecimal
     */
    public BigDecimal getAccountBalance()
    {
        BigDecimal balanceAmt = BigDecimal.ZERO;
        Object balanceObj = _map.get(BALANCE_AMOUNT);

        if (balanceObj != null)
        {
            balanceAmt = (BigDecimal)balanceObj;
        }

        return balanceAmt;

    }

    /**
     * Gets the ActionCode.
     *
     * @return instanceof String
     */
    @Override
    public String getActionCode()
    {
        Object actionCodeObj = _map.get(ACTION_CODE);
        if (actionCodeObj != null)
        {
            // ACTION_CODE holds a RelateGiftCardResponseCode object, not text; its code is turned
            // into a string here, and AbstractRelateAuthProcess parses it back into an int.
            RelateGiftCardResponseCode actionCode = (RelateGiftCardResponseCode)actionCodeObj;
            return String.valueOf(actionCode.getActionCode());
        }
        return null;
    }

    /**
     * Gets the authorized amount.
     *
     * @return instanceof BigDecimal
     */
    public BigDecimal getAuthorizedAmount()
    {
        BigDecimal amt = null;
        Object amtObj = _map.get(AUTHORIZED_AMOUNT);

        if (amtObj != null)
        {
            // Rounds half up to cents, so 10.125 becomes 10.13 and 10.124 becomes 10.12.
            amt = ((BigDecimal)amtObj).setScale(2, RoundingMode.HALF_UP);
        }

        return amt;
    }

    /* (non-Javadoc)
     * @see 
     * dtv.tenderauth.impl.event.AbstractAuthResponse#getBankReferenceNumber
     * ()
     */
    @Override
    public String getBankReferenceNumber()
    {
        return svaTranId;
    }

    /**
     * Gets the error code.
     *
     * @return instanceof String
     */
    @Override
    public String getErrorCode()
    {
        String errorCode = null;
        Object errObj = _map.get(ERROR_CODE);

        if (errObj != null)
        {
            errorCode = (String)errObj;
        }
        return errorCode;
    }

    /**
     * getErrorText
     *
     * @return an instance of String value
     */
    @Override
    public String getErrorText()
    {
        String errorText = null;
        RelateGiftCardResponseCode actionCode = null;
        Object actionCodeObj = _map.get(ACTION_CODE);

        if (actionCodeObj != null)
        {
            actionCode = (RelateGiftCardResponseCode)actionCodeObj;
            // The error text comes from the action code's description, not from the ERROR_CODE
            // entry.
            errorText = actionCode.getDescription(); 
        }
        return errorText;
    }

    /**
     * Gets the ResponseCode.
     *
     * @return instance of String
     */
    @Override
    public String getResponseCode()
    {
        return get(RESPONSE_CODE);
    }

    /* (non-Javadoc)
     * @see 
     * dtv.tenderauth.storedvalue.relate.IRelateAuthResponse#getSVATransactionId
     * ()
     */
    @Override
    public String getSVATransactionId()
    {
        return svaTranId;
    }

    public void saveSVATransactionId()
    {
        Object svaTranIdObj = _map.get(SVA_TRANSACTION_ID);
        if (svaTranIdObj != null)
        {
            // A missing entry leaves any previously saved id in place.
            svaTranId = (String)svaTranIdObj;
        }
    }

    private boolean isApproved()
    {
        Object approveFlagObj = _map.get(APPROVED_FLAG);

        if (approveFlagObj == null)
        {
            return false;
        }

        // A missing flag counts as declined, and a non-Boolean value throws ClassCastException.
        return ((Boolean)approveFlagObj).booleanValue();
    }

}
