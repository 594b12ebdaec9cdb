// Stand-in for the CRM gift card web service's reload reply object.
package dtv.xst.crm.impl.giftcard.reload.resp;

import dtv.xst.crm.impl.giftcard.GiftCardResponse;

public class GiftCardReloadResponse extends GiftCardResponse {
}
