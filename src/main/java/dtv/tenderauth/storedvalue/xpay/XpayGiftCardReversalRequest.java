/*
 * Reversal request that stamps the current date and time onto request fields after the parent
 * constructor has built the rest of the gift card request.
 */
package dtv.tenderauth.storedvalue.xpay;

import dtv.tenderauth.AuthRequestType;
import dtv.util.DateUtils;
import dtv.xst.dao.trl.IAuthorizableLineItem;

import java.util.Date;

public class XpayGiftCardReversalRequest extends XpayGiftCardAuthRequest {

    public XpayGiftCardReversalRequest(AuthRequestType argType, IAuthorizableLineItem argLineItem) {
        super(argType, argLineItem);

        // One Date is used for both fields, so the date and time always describe the same moment.
        Date now = DateUtils.getNewDate();
        setRequestField("transactionDate", dateFormat_.format(now));
        setRequestField("transactionTime", timeFormat_.format(now));
    }
}
