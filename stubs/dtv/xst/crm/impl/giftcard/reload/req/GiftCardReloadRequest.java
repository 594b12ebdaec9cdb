// Stand-in for the CRM gift card web service's reload request object.
package dtv.xst.crm.impl.giftcard.reload.req;

import dtv.util.crypto.EncString;
import dtv.xst.crm.giftcard.IGiftCardReloadRequest;
import dtv.xst.crm.impl.giftcard.GiftCardRequest;

public class GiftCardReloadRequest extends GiftCardRequest implements IGiftCardReloadRequest {

    public GiftCardReloadRequest(EncString argCardNumber, EncString argPin) {
        super(argCardNumber, argPin);
    }
}
