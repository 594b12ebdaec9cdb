// Stand-in for the CRM gift card web service's client API.
package dtv.xst.crm;

import dtv.xst.crm.giftcard.IGiftCardActivateRequest;
import dtv.xst.crm.giftcard.IGiftCardActivateResponse;
import dtv.xst.crm.giftcard.IGiftCardCashoutRequest;
import dtv.xst.crm.giftcard.IGiftCardCashoutResponse;
import dtv.xst.crm.giftcard.IGiftCardRedeemRequest;
import dtv.xst.crm.giftcard.IGiftCardRedeemResponse;
import dtv.xst.crm.giftcard.IGiftCardReloadRequest;
import dtv.xst.crm.giftcard.IGiftCardReloadResponse;
import dtv.xst.crm.giftcard.IGiftCardRequest;
import dtv.xst.crm.giftcard.IGiftCardResponse;
import dtv.xst.crm.giftcard.IGiftCardVoidRequest;
import dtv.xst.crm.giftcard.IGiftCardVoidResponse;

/** Failures are unchecked {@code dtv.service.ServiceException}s; declines are replies. */
public interface IGiftCardTenderServices {

    IGiftCardActivateResponse activate(IGiftCardActivateRequest argRequest);

    IGiftCardCashoutResponse cashout(IGiftCardCashoutRequest argRequest);

    IGiftCardResponse inquireBalance(IGiftCardRequest argRequest);

    IGiftCardRedeemResponse redeem(IGiftCardRedeemRequest argRequest);

    IGiftCardReloadResponse reload(IGiftCardReloadRequest argRequest);

    IGiftCardResponse reverse(IGiftCardRequest argRequest);

    IGiftCardVoidResponse voidTrans(IGiftCardVoidRequest argRequest);
}
