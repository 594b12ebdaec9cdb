// Stand-in for the CRM gift card web service's cash-out request object.
package dtv.xst.crm.impl.giftcard.cashout.req;

import dtv.util.crypto.EncString;
import dtv.xst.crm.giftcard.IGiftCardCashoutRequest;
import dtv.xst.crm.impl.giftcard.GiftCardRequest;

public class GiftCardCashoutRequest extends GiftCardRequest implements IGiftCardCashoutRequest {

    public GiftCardCashoutRequest(EncString argCardNumber, EncString argPin) {
        super(argCardNumber, argPin);
    }
}
