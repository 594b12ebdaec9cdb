// Stand-in for the POS host's base response from the AJB authorization gateway: its reply fields and auth code.
package dtv.tenderauth.impl.ajb.response;

import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.impl.event.AbstractAuthResponse;
import dtv.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Approved when an authorization code came back; field 11 holds the gateway's response code. */
public abstract class AbstractAjbAuthResponse extends AbstractAuthResponse {
    public static final int RESPONSE_CODE = 11;

    private final String[] _fields;

    protected AbstractAjbAuthResponse(IAuthRequest argRequest, String[] argFields, String argAuthCode) {
        super(null, argRequest, argAuthCode);
        _fields = argFields;
        setSuccess(!StringUtils.isEmpty(argAuthCode));
    }

    public String getField(int argIndex) {
        return (argIndex < _fields.length) ? _fields[argIndex] : null;
    }

    /** The approved amount in hundredths. */
    public abstract String getAmountString();

    @Override
    public BigDecimal getAmount() {
        return toBigDecimal(getAmountString());
    }

    @Override
    public String getResponseCode() {
        return getField(RESPONSE_CODE);
    }

    /** Hundredths to an amount: "2500" gives 25.00; empty gives null. */
    protected BigDecimal toBigDecimal(String argHundredths) {
        return StringUtils.isEmpty(argHundredths) ? null
                : new BigDecimal(argHundredths.trim()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP);
    }
}
