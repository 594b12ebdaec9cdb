/*
 * Runs gift, points and merchandise credit cards through the Xpay host behind the example console.
 * The scenarios are activation, reload, redeem, cash out, reversal, balance inquiry, CID retries,
 * points loading and card number conversion from track data. Each test reads results from the
 * XpayHost bean's ledger, the transaction's voucher lines and the auth requests kept in the
 * transaction scope. The request list holds every request in send order, so the helpers take
 * either the whole list or its last entry. Several assertions depend on that order, such as the
 * host's sequence of authorization codes and STANs.
 */
package dtv.tenderauth.storedvalue.xpay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dtv.pos.framework.scope.TransactionScope;
import dtv.pos.register.returns.ReturnManager;
import dtv.pos.register.returns.ReturnType;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.IAuthFactory;
import dtv.tenderauth.impl.xpay.XpayHost;
import dtv.xst.dao.trl.ISaleReturnLineItem;
import dtv.xst.dao.trl.IVoucherLineItem;
import dtv.xst.dao.ttr.IVoucherTenderLineItem;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import example.ConsoleTestBase;
import example.PosConsole;

/** The Xpay path: gift, points and merchandise credit cards through the example's commands. */
class XpayGiftCardTest extends ConsoleTestBase {
    /**
     * The Xpay host keys cards by short numbers such as this one, unlike the relate tests.
     */
    private static final String CARD = "7001";

    /**
     * Reads the Xpay host's own ledger, separate from the CRM host's.
     */
    private static BigDecimal balance(PosConsole argPos, String argCard) {
        return argPos.getBean(XpayHost.class).getLedger().card(argCard).getBalance();
    }

    /**
     * One-based line number; the cast assumes every line a test reads is a voucher line.
     */
    private static IVoucherLineItem line(PosConsole argPos, int argNumber) {
        return (IVoucherLineItem) argPos.getTransaction().getRetailTransactionLineItems().get(argNumber - 1);
    }

    /**
     * Casts every recorded request to the Xpay type, so a request of another kind would throw
     * ClassCastException.
     */
    private static List<XpayGiftCardAuthRequest> requests(PosConsole argPos) {
        return argPos.getBean(TransactionScope.class).getValue(IAuthFactory.AUTH_REQUESTS).stream()
                .map(XpayGiftCardAuthRequest.class::cast).collect(Collectors.toList());
    }

    private static XpayGiftCardAuthRequest lastRequest(PosConsole argPos) {
        List<XpayGiftCardAuthRequest> requests = requests(argPos);
        return requests.get(requests.size() - 1);
    }

    @Test
    void sellActivatesTheCard() {
        PosConsole pos = console("1234");
        pos.handle("sell XPAY_GIFT_CARD " + CARD + " 50.00");
        assertEquals(new BigDecimal("50.00"), balance(pos, CARD));
        // The first request's authorization code is 000001.
        assertEquals("000001", line(pos, 1).getAuthorizationCode());
    }

    @Test
    void reloadAddsToTheCard() {
        PosConsole pos = console("1234", "YES");
        pos.handle("sell XPAY_GIFT_CARD " + CARD + " 50.00");
        pos.handle("reload XPAY_GIFT_CARD " + CARD + " 20.00");
        assertEquals(new BigDecimal("70.00"), balance(pos, CARD));
    }

    @Test
    void tenderRedeemsAndKeepsTheHostsOriginalTransactionData() {
        PosConsole pos = console("1234", "1234");
        pos.handle("sell XPAY_GIFT_CARD " + CARD + " 50.00");
        pos.handle("tender XPAY_GIFT_CARD " + CARD + " 30.00");
        assertEquals(new BigDecimal("20.00"), balance(pos, CARD));
        IVoucherTenderLineItem tender = (IVoucherTenderLineItem) line(pos, 2);
        // The redeem, as the second request, keeps STAN 000002 and merchant category 5999 as its
        // original data.
        assertEquals("000002", tender.getOrigSTAN());
        assertEquals("5999", tender.getMerchantCategoryCode());
        // The original local date-time has 12 characters and the transmission date-time has 10.
        assertEquals(12, tender.getOrigLocalDateTime().length());
        assertEquals(10, tender.getOrigTransmissionDateTime().length());
    }

    @Test
    void cashoutPaysOutTheBalance() {
        PosConsole pos = console("1234", "1234");
        pos.handle("sell XPAY_GIFT_CARD " + CARD + " 50.00");
        pos.handle("done");
        pos.handle("cashout XPAY_GIFT_CARD " + CARD);
        assertEquals(0, BigDecimal.ZERO.compareTo(balance(pos, CARD)));
        assertEquals(0, new BigDecimal("50.00").compareTo(((ISaleReturnLineItem) line(pos, 1)).getBaseUnitPrice()));
    }

    @Test
    void voidSendsAReversalWithTheTransactionDateAndTime() {
        PosConsole pos = console("1234", "1234");
        pos.handle("sell XPAY_GIFT_CARD " + CARD + " 50.00");
        pos.handle("tender XPAY_GIFT_CARD " + CARD + " 30.00");
        pos.handle("void 2");
        assertEquals(new BigDecimal("50.00"), balance(pos, CARD));
        assertTrue(line(pos, 2).getVoid());
        XpayGiftCardAuthRequest reversal = lastRequest(pos);
        // The void is sent as a reversal request of type VOID_TENDER that refers back to the
        // redeem's STAN, 000002.
        assertInstanceOf(XpayGiftCardReversalRequest.class, reversal);
        assertEquals(AuthRequestType.VOID_TENDER, reversal.getRequestType());
        assertEquals("000002", reversal.getRequestField("OrigSTAN"));
        // The reversal's date and time fields are six characters each.
        assertEquals(6, reversal.getRequestField("transactionDate").toString().length());
        assertEquals(6, reversal.getRequestField("transactionTime").toString().length());
    }

    @Test
    void balanceShowsWhatTheCardHolds() {
        // The answers serve the sale's PIN, then the inquiry's card number and PIN; NO declines
        // the follow-up question.
        PosConsole pos = console("1234", CARD, "1234", "NO");
        pos.handle("sell XPAY_GIFT_CARD " + CARD + " 50.00");
        pos.handle("balance XPAY_GIFT_CARD");
        assertTrue(output().contains("The card's balance is 50.00."), output());
        assertInstanceOf(XpayGiftCardBalanceRequest.class, lastRequest(pos));
    }

    @Test
    void balanceWhileTheHostIsOfflineEndsWithBalanceInquiryOffline() {
        // No sale is made, so the answers go to the inquiry's card number and PIN, and CANCEL ends
        // it.
        PosConsole pos = console(CARD, "1234", "CANCEL");
        pos.handle("offline XPAY");
        pos.handle("balance XPAY_GIFT_CARD");
        assertTrue(output().contains("The balance cannot be checked while the host is offline."), output());
        // With the host offline no balance is printed, only the offline message.
        assertFalse(output().contains("balance is"), output());
    }

    @Test
    void reloadOfAnUnknownCardIsRepolledAsAnActivation() {
        // The single YES answers the reload's override; the card is never sold first.
        PosConsole pos = console("YES");
        pos.handle("reload XPAY_GIFT_CARD 7002 25.00");
        assertEquals(new BigDecimal("25.00"), balance(pos, "7002"));
        // The reload of unknown card 7002 is sent first as RELOAD and then again as ACTIVATE,
        // which loads the 25.00.
        assertEquals(AuthRequestType.RELOAD, requests(pos).get(0).getRequestType());
        assertEquals(AuthRequestType.ACTIVATE, requests(pos).get(1).getRequestType());
        // The line still carries authorization code 000001.
        assertEquals("000001", line(pos, 1).getAuthorizationCode());
    }

    @Test
    void missingThenWrongCidIsAskedForAgainUntilTheRightOne() {
        // The answers serve both PINs, then the wrong CID 555 and the right CID 777.
        PosConsole pos = console("1234", "1234", "555", "777");
        // The fourth token, 777, sets the CID the card is sold with.
        pos.handle("sell XPAY_GIFT_CARD 7003 40.00 777");
        pos.handle("tender XPAY_GIFT_CARD 7003 10.00");
        // Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
        // number of CID prompts, here two.
        assertEquals(2, output().split("The card's CID was not accepted. Enter the CID:", -1).length - 1, output());
        XpayGiftCardAuthResponse[] responses = List.of(lastRequest(pos).getResponses()).stream()
                .map(XpayGiftCardAuthResponse.class::cast).toArray(XpayGiftCardAuthResponse[]::new);
        // The first reply flags the missing CID with VRN and the second the wrong 555 with N; 777
        // then redeems 10.00 from 40.00, leaving 30.00.
        assertEquals("VRN", responses[0].getResponseFieldValue("CIDResultCode"));
        assertEquals("N", responses[1].getResponseFieldValue("CIDResultCode"));
        assertEquals(new BigDecimal("30.00"), balance(pos, "7003"));
    }

    @Test
    void wrongCidAfterTheLastRetryIsDeclined() {
        // The tender's own CID 3 and the answers 1 and 2 are all wrong, and CANCEL answers the
        // final decline.
        PosConsole pos = console("1234", "1234", "1", "2", "CANCEL");
        pos.handle("sell XPAY_GIFT_CARD 7003 40.00 777");
        pos.handle("tender XPAY_GIFT_CARD 7003 10.00 3");
        assertTrue(output().contains("Declined: the CID does not match the card."), output());
        // The declined tender line is voided and the card keeps its 40.00.
        assertTrue(line(pos, 2).getVoid());
        assertEquals(new BigDecimal("40.00"), balance(pos, "7003"));
    }

    @Test
    void pointsCardSaleLoadsTheItemsIssuePoints() {
        PosConsole pos = console();
        pos.handle("sell POINTS_CARD 8001 5.00");
        // The 5.00 sale loads 500.00 points, a hundred times the price, while the line keeps 5.00
        // as its unit price.
        assertEquals(new BigDecimal("500.00"), balance(pos, "8001"));
        assertEquals(0, new BigDecimal("5.00").compareTo(((ISaleReturnLineItem) line(pos, 1)).getBaseUnitPrice()));
    }

    @Test
    void merchandiseCreditIsFlaggedOnlyDuringABlindOrUnverifiedReturn() {
        PosConsole pos = console();
        pos.handle("sell MERCHANDISE_CREDIT_CARD 9001 15.00");
        // Outside a return the request carries no merchandiseReturn field at all, not an N.
        assertNull(lastRequest(pos).getRequestField("merchandiseReturn"));
        // Setting a BLIND return type makes the next request carry merchandiseReturn Y.
        pos.getBean(ReturnManager.class).setCurrentReturnType(ReturnType.BLIND);
        pos.handle("sell MERCHANDISE_CREDIT_CARD 9002 15.00");
        assertEquals("Y", lastRequest(pos).getRequestField("merchandiseReturn"));
        assertEquals(new BigDecimal("15.00"), balance(pos, "9002"));
    }

    @Test
    void fdmsCardNumberIsRebuiltFromTrack2() {
        PosConsole pos = console();
        pos.handle("sell MERCHANDISE_CREDIT_CARD ;6006491234567890123=251224681357? 15.00");
        // The expected number differs from the digits before the separator in the track data, so
        // the card number is rebuilt from the track rather than copied from it, both in the ledger
        // and on the line.
        assertEquals(new BigDecimal("15.00"), balance(pos, "2681234567891357"));
        assertEquals("2681234567891357", line(pos, 1).getSerialNumber());
    }
}
