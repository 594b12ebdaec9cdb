/*
 * Drives the example console through gift card jobs beyond a plain sale: reload, tender, cash out,
 * voucher discount, the per-transaction card limit, local gift certificate lookup, training mode
 * and EFTLink swipes. Each test supplies the operator's prompt answers up front and issues console
 * commands in order. It then checks printed text, void flags, authorization codes and the CRM
 * host's card balances, which it reads through the shared balance helper. Line numbers given to
 * the local helper are positions in the transaction's retail line list, so the order of commands
 * decides which line each assertion reads.
 */
package dtv.tenderauth.storedvalue.relate;

import static dtv.tenderauth.storedvalue.relate.RelateGiftCardTest.balance;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dtv.pos.common.ConfigurationMgr;
import dtv.pos.common.ValueKeys;
import dtv.pos.framework.scope.TransactionScope;
import dtv.pos.iframework.security.StationState;
import dtv.util.NumberUtils;
import dtv.xst.dao.trl.IRetailPriceModifier;
import dtv.xst.dao.trl.IRetailTransactionLineItem;
import dtv.xst.dao.trl.ISaleReturnLineItem;
import dtv.xst.dao.trl.IVoucherLineItem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import example.ConsoleTestBase;
import example.PosConsole;

/** Reload, tender, cash out, voucher discount, card-count limit, local voucher balance and EFTLink swipes. */
class GiftCardJobsTest extends ConsoleTestBase {
    /**
     * Most tests sell this card first, so the later reload, tender or cash out finds it active on
     * the host.
     */
    private static final String CARD = "6006492222222222";

    /**
     * Converts a one-based line number to the list index, so line(pos, 1) is the first retail
     * line; a number past the end throws from the list's get.
     */
    private static IRetailTransactionLineItem line(PosConsole argPos, int argNumber) {
        return argPos.getTransaction().getRetailTransactionLineItems().get(argNumber - 1);
    }

    @Test
    void reloadAfterTheOverrideAddsToTheCard() {
        // Answers are consumed in prompt order: 1234 serves the sale's PIN prompt and YES accepts
        // the reload override.
        PosConsole pos = console("1234", "YES");
        pos.handle("sell GIFT_CARD " + CARD + " 50.00");
        pos.handle("reload GIFT_CARD " + CARD + " 25.00");
        // The 50.00 activation plus the 25.00 reload gives 75.00; assertEquals on BigDecimal also
        // compares scale, so the balance must carry two decimals.
        assertEquals(new BigDecimal("75.00"), balance(pos, CARD));
        assertTrue(output().contains("Authorization approved. The card was reloaded."), output());
    }

    @Test
    void reloadStopsWithoutTheOverrideAndDeclinesAnUnknownCard() {
        // NO refuses the first reload's override, YES accepts the second, and CANCEL answers the
        // decline that follows it.
        PosConsole pos = console("NO", "YES", "CANCEL");
        pos.handle("reload GIFT_CARD " + CARD + " 25.00");
        // A refused override leaves no line at all, not a voided one.
        assertTrue(pos.getTransaction().getRetailTransactionLineItems().isEmpty());
        pos.handle("reload GIFT_CARD " + CARD + " 25.00");
        assertTrue(output().contains("Declined: Card not found."), output());
        assertTrue(line(pos, 1).getVoid());
    }

    @Test
    void tenderApprovesPartiallyWhatTheCardHolds() {
        // The two 1234 answers serve the sale and the tender; the empty answer covers one further
        // prompt in the partial approval.
        PosConsole pos = console("1234", "1234", "");
        pos.handle("sell GIFT_CARD " + CARD + " 50.00");
        pos.handle("tender GIFT_CARD " + CARD + " 80.00");
        // The card holds 50.00 from the sale, so the 80.00 request is cut to 50.00, the tender
        // line records 50.00 and the card ends at zero.
        assertTrue(output().contains("Requested 80.00, approved 50.00."), output());
        // compareTo ignores scale, so any scale of 50 on the line matches.
        assertEquals(0, new BigDecimal("50.00").compareTo(((IVoucherLineItem) line(pos, 2)).getAmount()));
        assertEquals(0, BigDecimal.ZERO.compareTo(balance(pos, CARD)));
    }

    @Test
    void secondCashOutReusesTheApprovedRequest() {
        PosConsole pos = console("1234", "1234", "1234");
        pos.handle("sell GIFT_CARD " + CARD + " 50.00");
        pos.handle("done");
        pos.handle("cashout GIFT_CARD " + CARD);
        pos.handle("cashout GIFT_CARD " + CARD);
        IVoucherLineItem first = (IVoucherLineItem) line(pos, 1);
        IVoucherLineItem second = (IVoucherLineItem) line(pos, 2);
        assertEquals(0, new BigDecimal("50.00").compareTo(((ISaleReturnLineItem) first).getBaseUnitPrice()));
        // Both cash outs carry the same authorization code and the balance stays at zero, so the
        // second does not pay out again.
        assertEquals(first.getAuthorizationCode(), second.getAuthorizationCode());
        assertEquals(0, BigDecimal.ZERO.compareTo(balance(pos, CARD)));
    }

    @Test
    void voucherDiscountIssuesTheCardAndItsCancelVoidsTheModifiers() {
        // Three 1234 answers serve the sale and both discounts; CANCEL answers the failure of the
        // second discount.
        PosConsole pos = console("1234", "1234", "1234", "CANCEL");
        pos.handle("sell GIFT_CARD " + CARD + " 50.00");
        // A discount naming a new card number issues that card, loaded with the 10.00 discount.
        pos.handle("discount GIFT_CARD 6006493333333333 10.00");
        assertEquals(new BigDecimal("10.00"), balance(pos, "6006493333333333"));
        pos.handle("discount GIFT_CARD " + CARD + " 5.00");
        assertTrue(line(pos, 3).getVoid());
        IRetailPriceModifier[] mods = ((ISaleReturnLineItem) line(pos, 1)).getRetailPriceModifiers()
                .toArray(new IRetailPriceModifier[0]);
        assertFalse(mods[0].getVoid());
        assertTrue(mods[1].getVoid());
    }

    @Test
    void cardAfterTheMaximumPerTransactionIsRefusedWhileAReloadIsCountedApart() {
        // The three answers are PINs for the first three sales and YES accepts the reload's
        // override; this order only lines up if the refused fourth sale takes no answer.
        PosConsole pos = console("1", "2", "3", "YES");
        for (int i = 1; i <= 4; i++) {
            // Appending i to the fifteen-digit stem gives four distinct card numbers ending in 1
            // to 4.
            pos.handle("sell GIFT_CARD 600649444444444" + i + " 10.00");
        }
        assertTrue(output().contains("No more than 3 cards of this type in one transaction."), output());
        // Three lines remain, so the refused fourth card added no line.
        assertEquals(3, pos.getTransaction().getRetailTransactionLineItems().size());
        pos.handle("reload GIFT_CARD 6006494444444441 5.00");
        assertFalse(line(pos, 4).getVoid());
        assertEquals(new BigDecimal("15.00"), balance(pos, "6006494444444441"));
    }

    @Test
    void localVoucherBalanceIsLookedUpUnknownOrVoided() {
        // The sale takes no answer; GC100 and a blank answer the first lookup, GC999 the second,
        // and GC100 and a blank the lookup after the post void.
        PosConsole pos = console("GC100", "", "GC999", "GC100", "");
        pos.handle("sell GIFT_CERTIFICATE GC100 20.00");
        // A local gift certificate line carries no authorization code.
        assertTrue(((IVoucherLineItem) line(pos, 1)).getAuthorizationCode() == null);
        pos.handle("done");
        pos.handle("lookup GIFT_CERTIFICATE");
        assertTrue(output().contains("balance is 20.00"), output());
        pos.handle("lookup GIFT_CERTIFICATE");
        assertTrue(output().contains("No Gift Certificate with that number was found."), output());
        // After the post void the certificate is still found, but with a balance of 0.00 instead
        // of 20.00.
        pos.handle("postvoid");
        pos.handle("lookup GIFT_CERTIFICATE");
        assertTrue(output().contains("balance is 0.00"), output());
    }

    @Test
    void trainingModeNeitherChargesTheCardNorAsksItsBalance() {
        PosConsole pos = console("1234", "1234", CARD, "1234");
        pos.handle("sell GIFT_CARD " + CARD + " 50.00");
        // Training mode is switched on only after the real sale, so the card holds 50.00 before
        // the tender.
        pos.getBean(StationState.class).setTrainingMode(true);
        pos.handle("tender GIFT_CARD " + CARD + " 30.00");
        pos.handle("balance GIFT_CARD");
        // The 30.00 training tender leaves the card at 50.00.
        assertEquals(new BigDecimal("50.00"), balance(pos, CARD));
        // The stored inquiry result is zero rather than 50.00, so the inquiry did not read the
        // card.
        assertTrue(NumberUtils.isZero(pos.getBean(TransactionScope.class).getValue(ValueKeys.VOUCHER_BALANCE_INFO).getBalance()));
    }

    @Test
    void eftLinkSwipeRequestRunsUntilTheEntryAndKeyedEntryStaysWithoutAHandler() {
        // System.out is redirected because the EFTLink messages are printed there, not to the
        // console's own stream.
        PrintStream stdout = System.out;
        ByteArrayOutputStream device = new ByteArrayOutputStream();
        // Both settings enable EFTLink swipes for GIFT_CARD only; no handler is set for
        // GIFT_CERTIFICATE.
        ConfigurationMgr.setSetting("eftLink.giftCardSupport", "true");
        ConfigurationMgr.setSetting("eftLink.handler.GIFT_CARD", "true");
        try {
            System.setOut(new PrintStream(device, true));
            PosConsole pos = console("1234", CARD, "1234", "NO", "GC404");
            pos.handle("sell GIFT_CARD " + CARD + " 50.00");
            pos.handle("balance GIFT_CARD");
            pos.handle("lookup GIFT_CERTIFICATE");
        }
        finally {
            // Restoring stdout and both settings in finally keeps a thrown exception from carrying
            // them into later tests.
            System.setOut(stdout);
            ConfigurationMgr.setSetting("eftLink.giftCardSupport", "false");
            ConfigurationMgr.setSetting("eftLink.handler.GIFT_CARD", null);
        }
        // The swipe request for the balance inquiry is sent and then stopped once the card number
        // is entered, in that order.
        assertTrue(device.toString().contains("EFTLink: swipe request sent for GIFT_CARD\nEFTLink: swipe request stopped"),
                device.toString());
        // The gift certificate lookup sends no swipe and stays keyed, and the keyed GC404 is then
        // not found.
        assertFalse(device.toString().contains("GIFT_CERTIFICATE"));
        assertTrue(output().contains("No Gift Certificate with that number was found."), output());
    }
}
