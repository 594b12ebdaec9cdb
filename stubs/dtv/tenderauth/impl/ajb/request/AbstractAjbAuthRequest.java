// Stand-in for the POS host's base request to the AJB authorization gateway: a message of positional text fields.
package dtv.tenderauth.impl.ajb.request;

import dtv.pos.iframework.type.TenderUsageCodeType;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.ITenderAuthRequest;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.AbstractAuthRequest;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.trl.IAuthorizableLineItem;
import dtv.xst.dao.ttr.IAuthorizableTenderLineItem;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Fields this base fills: 0 the message type and 9 the card type (the two constructor strings), 10 the
 * transaction type from {@link #getAuthRequestTypeString}. Subclasses fill the rest (13 card number, 14 expiry,
 * 15 track 2, 16 amount in hundredths, 21 STAN).
 */
public abstract class AbstractAjbAuthRequest extends AbstractAuthRequest implements ITenderAuthRequest {
    public static final int FIELD_COUNT = 64;
    public static final int MESSAGE_TYPE = 0;
    public static final int CARD_TYPE = 9;
    public static final int TRAN_TYPE = 10;
    private static final int AMOUNT = 16;

    private final String[] _fields = new String[FIELD_COUNT];
    private final TenderUsageCodeType _tenderUsageCode;
    private long _transactionSequence;

    protected AbstractAjbAuthRequest(AuthRequestType argType, IAuthorizableLineItem argLineItem,
            TenderUsageCodeType argTenderUsageCode, String argMessageType, String argCardType) {
        super(argType, argLineItem);
        _tenderUsageCode = argTenderUsageCode;
        setField(MESSAGE_TYPE, argMessageType);
        setField(CARD_TYPE, argCardType);
        setField(TRAN_TYPE, getAuthRequestTypeString(argType, argTenderUsageCode));
    }

    /** The transaction type the gateway is asked for. */
    protected abstract String getAuthRequestTypeString(AuthRequestType argType,
            TenderUsageCodeType argTenderUsageCode);

    /** Builds this request's response from the gateway's reply fields and authorization code. */
    public abstract IAuthResponse getResponse(String[] argFields, String argAuthCode);

    public String getField(int argIndex) {
        return _fields[argIndex];
    }

    public void setField(int argIndex, String argValue) {
        _fields[argIndex] = argValue;
    }

    /** The message as sent: the fields, with the amount field taken from getAmount() where nothing set it. */
    public String[] getFields() {
        String[] fields = _fields.clone();
        if (fields[getAmountField()] == null && getAmount() != null) {
            fields[getAmountField()] = getScaledAmountString(getAmount().abs());
        }
        return fields;
    }

    protected int getAmountField() {
        return AMOUNT;
    }

    /** The amount in hundredths: 25.00 gives "2500". */
    protected String getScaledAmountString(BigDecimal argAmount) {
        return (argAmount == null) ? null
                : argAmount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    /** Whether the entry method (e.g. "KEYBOARD", "MSR") means the card number was typed. */
    protected boolean isKeyed(String argEntryMethod) {
        return argEntryMethod == null || argEntryMethod.toUpperCase().endsWith("KEYBOARD");
    }

    public ITender getTender() {
        return getTender(getLineItem());
    }

    /** The tender of a tender line; null for any other line. */
    protected ITender getTender(IAuthorizableLineItem argLineItem) {
        return (argLineItem instanceof IAuthorizableTenderLineItem)
                ? ((IAuthorizableTenderLineItem) argLineItem).getTender() : null;
    }

    public long getTransactionSequence() {
        return _transactionSequence;
    }

    public void setTransactionSequence(long argTransactionSequence) {
        _transactionSequence = argTransactionSequence;
    }

    @Override
    public TenderUsageCodeType getTenderUsageCode() {
        return _tenderUsageCode;
    }

    /** One text per gateway response code: AJB_RESPONSE_&lt;code&gt;. */
    @Override
    public String[] getMessageKeys(IAuthResponse argResponse) {
        return new String[] {"AJB_RESPONSE_" + argResponse.getResponseCode()};
    }
}
