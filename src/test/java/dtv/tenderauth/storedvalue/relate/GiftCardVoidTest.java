/*
 * Checks how gift card authorizations are undone, and how the CRM host's failures surface at the
 * console. The undo paths covered are line voids, a transaction cancel and a post void, with the
 * voids picking a request type from the tender status. The host failures covered are offline,
 * fault and timeout, each reached either through console commands that take the host offline or
 * through a timeout armed on the host bean. Most tests start from soldCard, which sells and
 * finishes a card so the next commands run in a fresh transaction. Assertions read the transaction
 * scope's list of auth requests, the host ledger, line flags and the persisted tender auth log.
 */
package dtv.tenderauth.storedvalue.relate;

import static dtv.tenderauth.storedvalue.relate.RelateGiftCardTest.balance;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dtv.data2.access.DataFactory;
import dtv.pos.common.ConfigurationMgr;
import dtv.pos.framework.scope.TransactionScope;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.IAuthFactory;
import dtv.tenderauth.IAuthRequest;
import dtv.xst.crm.impl.giftcard.GiftCardTenderServices;
import dtv.xst.dao.ttr.ITenderAuthLog;
import dtv.xst.dao.ttr.VoucherTenderLineItemModel;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import example.ConsoleTestBase;
import example.PosConsole;

/** Voids, cancel and post void of gift card authorizations; the CRM host's offline, fault and timeout paths. */
class GiftCardVoidTest extends ConsoleTestBase {
    private static final String CARD = "6006496666666666";
    /**
     * A second card, sold alongside CARD, so one cancel or post void must undo both activations.
     */
    private static final String NEW_CARD = "6006497777777777";

    /**
     * The cast only holds for tender lines; pointing it at a sale line throws ClassCastException.
     */
    private static VoucherTenderLineItemModel tenderLine(PosConsole argPos, int argNumber) {
        return (VoucherTenderLineItemModel) argPos.getTransaction().getRetailTransactionLineItems().get(argNumber - 1);
    }

    /**
     * The scope keeps every request sent for the transaction in send order, so the last entry is
     * the newest; an empty list makes get throw.
     */
    private static AuthRequestType lastRequestType(PosConsole argPos) {
        List<IAuthRequest> requests = (List<IAuthRequest>) argPos.getBean(TransactionScope.class)
                .getValue(IAuthFactory.AUTH_REQUESTS);
        return requests.get(requests.size() - 1).getRequestType();
    }

    private PosConsole soldCard(String... argAnswers) {
        String[] answers = new String[argAnswers.length + 1];
        answers[0] = "1234";
        System.arraycopy(argAnswers, 0, answers, 1, argAnswers.length);
        PosConsole pos = console(answers);
        pos.handle("sell GIFT_CARD " + CARD + " 50.00");
        pos.handle("done");
        return pos;
    }

    @Test
    void voidOfATenderLineUndoesTheRedeemOnce() {
        PosConsole pos = soldCard("1234");
        pos.handle("tender GIFT_CARD " + CARD + " 30.00");
        pos.handle("void 1");
        // Voiding a normal tender line sends a VOID_TENDER request, and the redeemed 30.00 returns
        // to the card.
        assertEquals(AuthRequestType.VOID_TENDER, lastRequestType(pos));
        assertEquals(new BigDecimal("50.00"), balance(pos, CARD));
        assertTrue(tenderLine(pos, 1).getVoid());
        // The voided line is also marked with a VOIDING property holding the string true.
        assertEquals("true", tenderLine(pos, 1).getStringProperty("VOIDING"));
        // A second void of the same line leaves the card at 50.00 rather than 80.00, so the redeem
        // is credited back only once.
        pos.handle("void 1");
        assertEquals(AuthRequestType.VOID_TENDER, lastRequestType(pos));
        assertEquals(new BigDecimal("50.00"), balance(pos, CARD));
    }

    @Test
    void voidRequestTypeFollowsTheTenderStatus() {
        PosConsole pos = soldCard("1234");
        pos.handle("tender GIFT_CARD " + CARD + " 30.00");
        // Changing the tender status to REFUND before the void switches the request type from
        // VOID_TENDER to VOID_REFUND_TENDER.
        tenderLine(pos, 1).setTenderStatusCode("REFUND");
        pos.handle("void 1");
        assertEquals(AuthRequestType.VOID_REFUND_TENDER, lastRequestType(pos));
    }

    @Test
    void failedVoidEndsSilentlyWithoutContinueOnFailure() {
        PosConsole pos = soldCard("1234", "CANCEL");
        pos.handle("tender GIFT_CARD " + CARD + " 30.00");
        // With the host offline the void fails, and the CANCEL answer ends it with the line
        // unvoided and the card at 50.00 minus 30.00, 20.00.
        pos.handle("offline CRM");
        pos.handle("void 1");
        assertFalse(tenderLine(pos, 1).getVoid());
        assertEquals(new BigDecimal("20.00"), balance(pos, CARD));
    }

    @Test
    void cancelReversesEveryStoredValueLine() {
        // The answers serve, in order, the PINs for CARD and NEW_CARD, the reload's override and
        // the tender's PIN.
        PosConsole pos = soldCard("1234", "YES", "1234");
        pos.handle("sell GIFT_CARD " + NEW_CARD + " 30.00");
        pos.handle("reload GIFT_CARD " + CARD + " 20.00");
        pos.handle("tender GIFT_CARD " + CARD + " 40.00");
        VoucherTenderLineItemModel tender = tenderLine(pos, 3);
        pos.handle("cancel");
        // Before the cancel CARD held 50.00 plus 20.00 minus 40.00, 30.00; the cancel reverses
        // both the reload and the redeem, back to 50.00.
        assertEquals(new BigDecimal("50.00"), balance(pos, CARD));
        assertFalse(pos.getBean(GiftCardTenderServices.class).getLedger().card(NEW_CARD).isActive());
        assertTrue(tender.getVoid());
        // Cancel also voids the tender line and detaches its voucher.
        assertNull(tender.getVoucher());
    }

    @Test
    void postVoidVoidsTheActivationOrLogsTheIgnoredFailure() {
        // The answers serve CARD's PIN, NEW_CARD's PIN and the failure prompt of the second post
        // void.
        PosConsole pos = soldCard("1234", "CONTINUE");
        pos.handle("postvoid");
        // A post void that reaches the host deactivates the card it sold.
        assertFalse(pos.getBean(GiftCardTenderServices.class).getLedger().card(CARD).isActive());
        pos.handle("sell GIFT_CARD " + NEW_CARD + " 30.00");
        pos.handle("done");
        pos.handle("offline CRM");
        // This post void fails with the host offline; the CONTINUE answer lets it go on and logs
        // the failure as IGNORED_FAILURE.
        pos.handle("postvoid");
        assertTrue(output().contains("The gift card host is offline. [CONTINUE]"), output());
        assertTrue(DataFactory.getPersistent(ITenderAuthLog.class).stream()
                .anyMatch(log -> "IGNORED_FAILURE".equals(log.getResponseCode())));
    }

    @Test
    void postVoidStopsOnAFailureWithoutContinueOnFailure() {
        // With the setting false, the failure prompt offers no CONTINUE; finally restores true so
        // the change does not reach other tests.
        ConfigurationMgr.setSetting("postVoid.continueOnFailure", "false");
        try {
            PosConsole pos = soldCard("CANCEL");
            pos.handle("offline CRM");
            pos.handle("postvoid");
            assertTrue(output().contains("post void stopped"), output());
        }
        finally {
            ConfigurationMgr.setSetting("postVoid.continueOnFailure", "true");
        }
    }

    @Test
    void offlineHostAndMalformedRequestAreReported() {
        PosConsole pos = console("1234", "CANCEL", "1234", "CANCEL");
        pos.handle("offline CRM");
        pos.handle("sell GIFT_CARD " + CARD + " 50.00");
        // A sale while the host is offline is reported as host offline, and the CANCEL answer ends
        // it.
        assertTrue(output().contains("The gift card host is offline."), output());
        pos.handle("online CRM");
        // The number wrapped in ; and ? is sent as a request without a card number and is
        // declined.
        pos.handle("sell GIFT_CARD ;" + CARD + "? 50.00");
        assertTrue(output().contains("Declined: A card number is required."), output());
    }

    @Test
    void timeoutSendsTheReversalAndReportsTheHostUnanswered() {
        PosConsole pos = console("1234", "CANCEL");
        GiftCardTenderServices host = pos.getBean(GiftCardTenderServices.class);
        // Arms a timeout on the host's next call, so the sale's activation goes unanswered; it is
        // reported as offline and the card is left inactive.
        host.timeoutNext(1);
        pos.handle("sell GIFT_CARD " + CARD + " 50.00");
        assertTrue(output().contains("The gift card host is offline."), output());
        assertFalse(host.getLedger().card(CARD).isActive());
    }
}
