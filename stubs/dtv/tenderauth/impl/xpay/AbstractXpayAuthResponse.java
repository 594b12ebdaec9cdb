// Stand-in for the POS host's base Xpay response: the named fields of the Xpay host's reply.
package dtv.tenderauth.impl.xpay;

import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.impl.event.AbstractAuthResponse;
import dtv.util.ThreadSafeFormat;

import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;
import java.util.Map;

/** The reply is the host's field map; response code 00 means approved. */
public abstract class AbstractXpayAuthResponse extends AbstractAuthResponse {

    protected static final Format moneyFormat_ =
            ThreadSafeFormat.getDecimalInstance("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    private final Map<String, String> _fields;

    protected AbstractXpayAuthResponse(Object argHostReply, IAuthRequest argRequest) {
        super(null, argRequest, fields(argHostReply).get("authorizationCode"));
        _fields = fields(argHostReply);
        setSuccess("00".equals(_fields.get("responseCode")));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> fields(Object argHostReply) {
        return (Map<String, String>) argHostReply;
    }

    @Override
    public AbstractXpayAuthRequest getRequest() {
        return (AbstractXpayAuthRequest) super.getRequest();
    }

    public String getResponseFieldValue(String argName) {
        return _fields.get(argName);
    }

    @Override
    public String getResponseCode() {
        return getResponseFieldValue("responseCode");
    }

    @Override
    public String getErrorText() {
        return isSuccess() ? null : getResponseCode();
    }

    /** Whether the host refused the CID in a way the operator may answer by typing it again. */
    public boolean isReenteringCID() {
        return false;
    }

    @Override
    public boolean isNeedingMoreInfo() {
        return isReenteringCID();
    }
}
