/*
 * Covers selling a gift card and asking its balance through the CRM gift card service, using the
 * example console and the host ledger. It also covers the conversion of raw host replies that
 * carry only an error code. The balance helper here is static and package-visible because the
 * other relate tests import it. The conversion test bypasses the console: it builds the host's
 * reply objects as dynamic proxies and feeds them straight to the response converter and the auth
 * process.
 */
package dtv.tenderauth.storedvalue.relate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dtv.data2.access.DataFactory;
import dtv.tenderauth.AuthFailedActionType;
import dtv.tenderauth.event.IAuthResponse;
import dtv.xst.crm.giftcard.IGiftCardActivateResponse;
import dtv.xst.crm.giftcard.IGiftCardCashoutResponse;
import dtv.xst.crm.giftcard.IGiftCardRedeemResponse;
import dtv.xst.crm.giftcard.IGiftCardReloadResponse;
import dtv.xst.crm.giftcard.IGiftCardResponse;
import dtv.xst.crm.giftcard.IGiftCardVoidResponse;
import dtv.xst.crm.impl.giftcard.GiftCardTenderServices;
import dtv.xst.dao.trl.IVoucherSaleLineItem;
import dtv.xst.dao.trn.IPosTransaction;
import dtv.xst.dao.ttr.IVoucherTenderLineItem;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import example.ConsoleTestBase;
import example.PosConsole;

/** Selling a gift card and asking its balance through the CRM gift card service. */
class RelateGiftCardTest extends ConsoleTestBase {
    static final String CARD = "6006491111111111";

    /**
     * Reads the balance straight from the host bean's ledger, so it reflects what the host
     * recorded, not what the transaction lines claim.
     */
    static BigDecimal balance(PosConsole argConsole, String argCard) {
        return argConsole.getBean(GiftCardTenderServices.class).getLedger().card(argCard).getBalance();
    }

    @Test
    void sellApprovesTheCardWithItsPin() {
        PosConsole pos = console("1234");
        pos.handle("sell GIFT_CARD " + CARD + " 50.00");
        IVoucherSaleLineItem line = pos.getTransaction().getLineItems(IVoucherSaleLineItem.class).get(0);
        assertNotNull(line.getAuthorizationCode());
        // An approved activation stores adjudication code "0" beside its authorization code.
        assertEquals("0", line.getAdjudicationCode());
        // compareTo ignores the line amount's scale, while the ledger check below uses equals and
        // so also requires a scale of two.
        assertEquals(0, new BigDecimal("50.00").compareTo(line.getAmount()));
        assertEquals(new BigDecimal("50.00"), balance(pos, CARD));
    }

    @Test
    void balanceInquiryShowsTheBalanceAndPersistsTheInquiry() {
        // The answers serve the sale's PIN, the card number and PIN for the inquiry, and YES to
        // the receipt question.
        PosConsole pos = console("1234", CARD, "1234", "YES");
        pos.handle("sell GIFT_CARD " + CARD + " 50.00");
        pos.handle("balance GIFT_CARD");
        assertTrue(output().contains("balance is 50.00. Print a balance receipt?"), output());
        // The receipt masks all but the last four digits of the card number.
        assertTrue(output().contains("receipt printed: balance of ************1111: 50.00"), output());
        // Keeps the last persisted transaction of type BALANCE_INQUIRY; get throws if none was
        // persisted.
        IPosTransaction inquiry = DataFactory.getPersistent(IPosTransaction.class).stream()
                .filter(t -> "BALANCE_INQUIRY".equals(t.getTransactionTypeCode())).reduce((a, b) -> b).get();
        IVoucherTenderLineItem line = inquiry.getLineItems(IVoucherTenderLineItem.class).get(0);
        assertEquals(CARD, line.getSerialNumber());
        // The inquiry is stored as a voucher tender line with the card number and the
        // INQUIRE_BALANCE activity code.
        assertEquals("INQUIRE_BALANCE", line.getActivityCode());
    }

    @Test
    void sellingAnActiveCardIsDeclinedAndCancelVoidsTheLine() {
        PosConsole pos = console("1234", "1234", "CANCEL");
        pos.handle("sell GIFT_CARD " + CARD + " 50.00");
        pos.handle("sell GIFT_CARD " + CARD + " 20.00");
        assertTrue(output().contains("Declined: The card is already active. [CANCEL]"), output());
        // The second sale of the already active card is line index 1, voided by the CANCEL answer,
        // and the balance stays at the first sale's 50.00.
        assertTrue(pos.getTransaction().getLineItems(IVoucherSaleLineItem.class).get(1).getVoid());
        assertEquals(new BigDecimal("50.00"), balance(pos, CARD));
    }

    @Test
    void balanceOfAnUnknownCardOrWithAWrongPinIsDeclined() {
        // The first inquiry names an unknown card and the second gives CARD with the wrong PIN
        // 9999, each ended by CANCEL.
        PosConsole pos = console("1234", "6006490000000000", "1234", "CANCEL", CARD, "9999", "CANCEL");
        pos.handle("sell GIFT_CARD " + CARD + " 50.00");
        pos.handle("balance GIFT_CARD");
        pos.handle("balance GIFT_CARD");
        assertTrue(output().contains("Declined: Card not found."), output());
        assertTrue(output().contains("Declined: Invalid PIN."), output());
    }

    @Test
    void replyWithAnErrorCodeNoResponseCodeNamesIsDeclinedWithTheDefaultActions() {
        // Covers all six reply interfaces, each converted in turn with the same error-only
        // content.
        for (Class<?> reply : List.of(IGiftCardActivateResponse.class, IGiftCardRedeemResponse.class,
                IGiftCardReloadResponse.class, IGiftCardVoidResponse.class, IGiftCardCashoutResponse.class,
                IGiftCardResponse.class)) {
            // The proxy answers getErrorCode with E42 and every other method with null, so the
            // reply has no response code.
            Object data = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {reply},
                    (proxy, method, args) -> "getErrorCode".equals(method.getName()) ? "E42" : null);
            IAuthResponse response = new RelateGiftCardResponseConverter().convertResponse(data, null);
            assertFalse(response.isSuccess(), reply.getSimpleName());
            // The returned actions are not kept; the assertion below reads them from the response,
            // expecting RETRY then CANCEL in that order.
            new RelateGiftCardAuthProcess().getAuthFailedActions(response);
            assertArrayEquals(new AuthFailedActionType[] {AuthFailedActionType.RETRY, AuthFailedActionType.CANCEL},
                    response.getAvailableActions(), reply.getSimpleName());
        }
    }
}
