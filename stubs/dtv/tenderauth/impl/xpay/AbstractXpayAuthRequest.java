// Stand-in for the POS host's base Xpay request: named request fields and parameters for the Xpay host.
package dtv.tenderauth.impl.xpay;

import dtv.pos.iframework.type.TenderUsageCodeType;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.ITenderAuthRequest;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.AbstractAuthRequest;
import dtv.util.NumberUtils;
import dtv.util.ThreadSafeFormat;
import dtv.util.crypto.EncString;
import dtv.util.temp.InjectionHammer;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.trl.IAuthorizableLineItem;
import dtv.xst.dao.ttr.IAuthorizableTenderLineItem;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

public abstract class AbstractXpayAuthRequest extends AbstractAuthRequest implements ITenderAuthRequest {

    protected static final Format dateFormat_ = FastDateFormat.getInstance("yyMMdd");
    protected static final Format timeFormat_ = FastDateFormat.getInstance("HHmmss");
    protected static final Format moneyFormat_ =
            ThreadSafeFormat.getDecimalInstance("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /** The CID may be entered this many times for one request, the first entry included. */
    private static final int MAX_CID_ENTRIES_ = 3;

    private final TenderUsageCodeType _tenderUsageCode;
    private final Map<String, Object> _requestFields = new LinkedHashMap<>();
    private final Map<String, Object> _parameters = new LinkedHashMap<>();
    private final HostList _hostList = new HostList();
    private int _cidEntryCount;

    /** The @Inject fields are filled here, because the Xpay requests read them in their constructors. */
    protected AbstractXpayAuthRequest(AuthRequestType argType, IAuthorizableLineItem argLineItem,
            TenderUsageCodeType argTenderUsageCode) {
        super(argType, argLineItem);
        _tenderUsageCode = argTenderUsageCode;
        InjectionHammer.forceAtInjectProcessing(this);
        setRequestField("transactionType", argType.getName());
    }

    public Object getRequestField(String argName) {
        return _requestFields.get(argName);
    }

    /** Values are kept as given (an EncString stays an EncString); null removes the field. */
    public void setRequestField(String argName, Object argValue) {
        if (argValue == null) {
            _requestFields.remove(argName);
        }
        else {
            _requestFields.put(argName, argValue);
        }
    }

    @Override
    public void setParameter(String argName, Object argValue) {
        _parameters.put(argName, argValue);
        super.setParameter(argName, argValue);
    }

    /** The request's amount; without one set, the amount it sends to the host. */
    @Override
    public BigDecimal getAmount() {
        BigDecimal amount = super.getAmount();
        return (amount != null) ? amount : getAmountToSend();
    }

    /** The amount the host moves for this request type and line. */
    protected BigDecimal getAmount(AuthRequestType argType, IAuthorizableLineItem argLineItem) {
        return (argLineItem == null) ? null : argLineItem.getAmount();
    }

    /** The PIN goes to the host through the request's own accessor. */
    public abstract EncString getPIN();

    @Override
    public TenderUsageCodeType getTenderUsageCode() {
        return _tenderUsageCode;
    }

    public ITender getTender() {
        return getTender(getLineItem());
    }

    protected ITender getTender(IAuthorizableLineItem argLineItem) {
        return (argLineItem instanceof IAuthorizableTenderLineItem)
                ? ((IAuthorizableTenderLineItem) argLineItem).getTender() : null;
    }

    protected HostList getHostList() {
        return _hostList;
    }

    protected void incrementCidEntryCount() {
        _cidEntryCount++;
    }

    public boolean isCidRetryAllowed() {
        return _cidEntryCount < MAX_CID_ENTRIES_;
    }

    /** Takes a CID the operator typed again after the host refused the one sent. */
    public void processReenteredCid(EncString argCid) {
        incrementCidEntryCount();
        setParameter("CID", EncString.getSensitiveData(argCid));
        getHostList().reset();
    }

    /** Y unless the card number was typed. */
    protected void setCardSwipedFlag(IAuthorizableLineItem argLineItem) {
        String entryMethod = argLineItem.getEntryMethodCode();
        boolean keyed = (entryMethod == null) || entryMethod.toUpperCase().endsWith("KEYBOARD");
        setRequestField("cardSwipedFlag", keyed ? "N" : "Y");
    }

    /** A CID the host asks for again, else the host's response code, else the general decline. */
    @Override
    public String[] getMessageKeys(IAuthResponse argResponse) {
        if (argResponse.isNeedingMoreInfo()) {
            return new String[] {"_xpayReenterCid"};
        }
        return new String[] {"_xpayResponse_" + argResponse.getResponseCode(), "_xpayDeclined"};
    }

    /**
     * What goes to the host: the request fields, then the parameters over them (set last, right
     * before sending), the PIN, and the amount. Sensitive values are sent in the clear.
     */
    Map<String, String> getHostFields() {
        Map<String, String> fields = new LinkedHashMap<>();
        _requestFields.forEach((name, value) -> fields.put(name, EncString.getSensitiveData(value)));
        _parameters.forEach((name, value) -> {
            if (value != null) {
                fields.put(name, EncString.getSensitiveData(value));
            }
        });
        fields.remove("pin");
        EncString pin = getPIN();
        if (pin != null) {
            fields.put("pin", EncString.getSensitiveData(pin));
        }
        BigDecimal amount = getAmountToSend();
        if (amount != null) {
            fields.put("amount", moneyFormat_.format(amount));
        }
        return fields;
    }

    /**
     * The request type's own amount for the line (e.g. the points a points item issues); when that
     * is none or zero, the amount parameter, else the amount set on the request.
     */
    private BigDecimal getAmountToSend() {
        BigDecimal amount = getAmount(getRequestType(), getLineItem());
        if (NumberUtils.isZeroOrNull(amount)) {
            Object parameter = _parameters.get("amount");
            amount = (parameter != null) ? NumberUtils.toBigDecimal(parameter.toString(), moneyFormat_, null)
                    : super.getAmount();
        }
        return amount;
    }
}
