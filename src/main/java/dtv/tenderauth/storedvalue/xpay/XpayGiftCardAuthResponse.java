/*
 * Turns an Xpay gift card response into an approved amount and a new balance, both parsed with the
 * inherited money format. When the response has a balance but no authorization amount, the amount
 * is derived from the previous and new balances. The accessors expose the original-transaction
 * references, and isReenteringCID decides whether the cashier may enter the CID again.
 */
package dtv.tenderauth.storedvalue.xpay;

import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.impl.xpay.AbstractXpayAuthResponse;
import dtv.util.NumberUtils;

import java.math.BigDecimal;

public class XpayGiftCardAuthResponse extends AbstractXpayAuthResponse {

    public XpayGiftCardAuthResponse(Object argResponse, IAuthRequest argOriginalRequest) {
        super(argResponse, argOriginalRequest);

        // A null fallback is passed, so absent values stay null.
        BigDecimal newBalance = NumberUtils.toBigDecimal(getResponseFieldValue("accountBalance"), moneyFormat_, null);
        BigDecimal approvedAmount = NumberUtils.toBigDecimal(getResponseFieldValue("totalAuthorizationAmount"), moneyFormat_, null);

        // derive the approved amount from the balances when the response has none
        if ((approvedAmount == null) && (newBalance != null)) {
            BigDecimal prevBalance = NumberUtils.toBigDecimal(getResponseFieldValue("previousBalance"), moneyFormat_, null);

            if (prevBalance != null) {
                // For a previous balance of 50.00 and a new balance of 30.00 the approved amount
                // is 20.00; the absolute value also gives 20.00 when a reload raises the balance
                // from 30.00 to 50.00.
                approvedAmount = prevBalance.subtract(newBalance).abs();
            }
        }

        // Both values can still be null when the response carries neither field.
        setAmount(approvedAmount);
        setBalance(newBalance);
    }

    public String getMerchantCategoryCode() {
        return getResponseFieldValue("merchantCategoryCode");
    }

    public String getOrigLocalDateTime() {
        return getResponseFieldValue("origLocalDateTime");
    }

    public String getOrigSTAN() {
        return getResponseFieldValue("origSTAN");
    }

    public String getOrigTransmissionDateTime() {
        return getResponseFieldValue("origTransmissionDateTime");
    }

    public boolean isReenteringCID() {
        String cidResultCode = getResponseFieldValue("CIDResultCode");
        // True only when the response failed, the CID result code is VRN or N in any case, and the
        // original request allows a CID retry.
        if (!isSuccess() && (("VRN".equalsIgnoreCase(cidResultCode))||("N".equalsIgnoreCase(cidResultCode))) && getRequest().isCidRetryAllowed()) {
            return true;
        }
        return false;
    }
}
