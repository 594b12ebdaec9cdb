// Stand-in for the CRM client's gift card request types.
package dtv.xst.crm.relate.impl.giftcard.common;

public enum RelateGiftCardRequestType {
    RELATE_GIFT_CARD_ACTIVATE,
    RELATE_GIFT_CARD_BALANCE_INQUIRY,
    RELATE_GIFT_CARD_CASHOUT,
    RELATE_GIFT_CARD_REDEEM,
    RELATE_GIFT_CARD_RELOAD,
    RELATE_GIFT_CARD_VOID;
}
