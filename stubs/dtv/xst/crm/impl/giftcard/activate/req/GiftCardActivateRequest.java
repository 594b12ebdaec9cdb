// Stand-in for the CRM gift card web service's activation request object.
package dtv.xst.crm.impl.giftcard.activate.req;

import dtv.util.crypto.EncString;
import dtv.xst.crm.giftcard.IGiftCardActivateRequest;
import dtv.xst.crm.impl.giftcard.GiftCardRequest;

public class GiftCardActivateRequest extends GiftCardRequest implements IGiftCardActivateRequest {

    public GiftCardActivateRequest(EncString argCardNumber, EncString argPin) {
        super(argCardNumber, argPin);
    }
}
