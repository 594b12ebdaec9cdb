/*
 * Drives the POS console with typed commands to check AJB and ValueLink gift cards end to end:
 * sell, reload, tender, cash-out, balance, void and offline manual approval. Each outcome is read
 * back from the AJB gateway host's ledger, the transaction's lines, or the console output. Other
 * tests call the STAN calculators, a ValueLink response and the manual-auth validators directly on
 * hand-built requests and fields. Each test starts its console through ConsoleTestBase with the
 * strings passed to console.
 */
package dtv.tenderauth.storedvalue.ajb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dtv.hardware.inputrules.EventDiscriminator;
import dtv.hardware.msr.MsrSwipe;
import dtv.tenderauth.AuthFactory;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.impl.ajb.AjbGatewayHost;
import dtv.tenderauth.storedvalue.manualauth.DefaultStoredValueManualAuthValidator;
import dtv.tenderauth.storedvalue.manualauth.IStoredValueManualAuthResult;
import dtv.tenderauth.storedvalue.svs.StanCalculator;
import dtv.tenderauth.storedvalue.svs.SvsManualAuthValidator;
import dtv.tenderauth.storedvalue.valuelink.ValueLinkGiftCardSwipedEvent;
import dtv.util.ValueContainer;
import dtv.util.crypto.EncString;
import dtv.xst.dao.trl.VoucherSaleLineItemModel;
import dtv.xst.dao.ttr.VoucherTenderLineItemModel;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import example.ConsoleTestBase;
import example.PosConsole;

/** AJB and ValueLink gift cards through the AJB gateway; STAN; offline manual authorization. */
class AjbGiftCardTest extends ConsoleTestBase {
    /**
     * Its last three digits, 890, enter the STAN product.
     */
    static final String CARD = "7012340000067890";
    static final String VL_CARD = "6010560000000099";
    /**
     * The swipe test expects a sale with this track to credit ledger card 7901234567891234.
     */
    static final String VL_TRACK2 = ";6010561234567890123=4912345678901234?";

    @BeforeAll
    static void setStanCalculator() {
        // StanCalculator reads its system property once, when loaded; the AJB process's parameter sets it.
        AuthFactory.getInstance().getAuthProcess("AJB_SVS");
    }

    /**
     * Balance as the host's ledger holds it, the side authorizations change, rather than anything
     * on the transaction.
     */
    static BigDecimal balance(PosConsole argPos, String argCard) {
        return argPos.getBean(AjbGatewayHost.class).getLedger().card(argCard).getBalance();
    }

    /**
     * The argIndex-th line of that class only; for example, index 1 of VoucherTenderLineItemModel
     * is the second tender line.
     */
    static <T> T line(PosConsole argPos, Class<T> argClass, int argIndex) {
        return argPos.getTransaction().getLineItems(argClass).get(argIndex);
    }

    static BigDecimal money(String argAmount) {
        return new BigDecimal(argAmount);
    }

    /** amount in cents x last 3 card digits x location x day of the year */
    static String stanProduct(long argCents, String argCard, long argLocation) {
        // For a 50.00 sale on CARD this is 5000 × 890 × location × day of year, computed in
        // BigInteger so it can't overflow. The tests take its first or last six digits.
        return BigInteger.valueOf(argCents).multiply(new BigInteger(argCard.substring(argCard.length() - 3)))
                .multiply(BigInteger.valueOf(argLocation * LocalDate.now().getDayOfYear())).toString();
    }

    @Test
    void sellIssuesTheCard() {
        PosConsole pos = console();
        pos.handle("sell AJB_GIFT_CARD " + CARD + " 50.00");
        // The first approval code is 000001, and the ledger holds the sold amount.
        assertEquals("000001", line(pos, VoucherSaleLineItemModel.class, 0).getAuthorizationCode());
        assertEquals(money("50.00"), balance(pos, CARD));
    }

    @Test
    void reloadAddsToTheCard() {
        PosConsole pos = console("YES");
        // Reload adds to the ledger: 50.00 sold plus 20.00 reloaded gives 70.00.
        pos.handle("sell AJB_GIFT_CARD " + CARD + " 50.00");
        pos.handle("reload AJB_GIFT_CARD " + CARD + " 20.00");
        assertEquals(money("70.00"), balance(pos, CARD));
    }

    @Test
    void tenderRedeemsAndAShortCardIsPartiallyApproved() {
        PosConsole pos = console("");
        // 50.00 sold and 30.00 tendered leave 20.00. A 100.00 tender is then approved for 20.00
        // only, so the second tender line shrinks to 20.00 and the card ends at 0.00.
        pos.handle("sell AJB_GIFT_CARD " + CARD + " 50.00");
        pos.handle("tender AJB_GIFT_CARD " + CARD + " 30.00");
        assertEquals(money("20.00"), balance(pos, CARD));
        pos.handle("tender AJB_GIFT_CARD " + CARD + " 100.00");
        assertTrue(output().contains("Requested 100.00, approved 20.00."), output());
        assertEquals(money("20.00"), line(pos, VoucherTenderLineItemModel.class, 1).getAmount());
        assertEquals(money("0.00"), balance(pos, CARD));
    }

    @Test
    void cashoutRedeemsTheFirstConfiguredAmount() {
        PosConsole pos = console();
        pos.handle("sell AJB_GIFT_CARD " + CARD + " 50.00");
        // No amount is typed, so the first configured amount, 10.00, is taken from 50.00, leaving
        // 40.00. compareTo ignores scale.
        pos.handle("cashout AJB_GIFT_CARD " + CARD);
        assertEquals(0, money("10.00").compareTo(line(pos, VoucherSaleLineItemModel.class, 1).getAmount()));
        assertEquals(money("40.00"), balance(pos, CARD));
    }

    @Test
    void balanceReadsTheCard() {
        PosConsole pos = console(CARD, "NO");
        pos.handle("sell AJB_GIFT_CARD " + CARD + " 50.00");
        pos.handle("balance AJB_GIFT_CARD");
        assertTrue(output().contains("The card's balance is 50.00."), output());
    }

    @Test
    void voidOfATenderSendsIssueAndDeclinesShowTheResponseCode() {
        PosConsole pos = console("CANCEL");
        pos.handle("sell AJB_GIFT_CARD " + CARD + " 50.00");
        pos.handle("tender AJB_GIFT_CARD " + CARD + " 30.00");
        pos.handle("void 2");
        assertEquals(money("50.00"), balance(pos, CARD));
        pos.handle("tender AJB_GIFT_CARD 7099990000000001 10.00");
        assertTrue(output().contains("Declined: card not found. [RETRY/CANCEL]"), output());
    }

    @Test
    void valueLinkActivatesSellsAndVoidsTheSale() {
        PosConsole pos = console();
        pos.handle("sell VALUELINK_CARD " + VL_CARD + " 40.00");
        pos.handle("tender VALUELINK_CARD " + VL_CARD + " 15.00");
        assertEquals(money("25.00"), balance(pos, VL_CARD));
        pos.handle("void 2");
        assertEquals(money("40.00"), balance(pos, VL_CARD));
    }

    @Test
    void valueLinkPartialApprovalAndCashOutReadFields16And52() {
        PosConsole pos = console("");
        // After 25.00 of 40.00 is tendered, cash-out takes the 15.00 left and leaves 0. The
        // cash-out is sale line index 1, after the first sale.
        pos.handle("sell VALUELINK_CARD " + VL_CARD + " 40.00");
        pos.handle("tender VALUELINK_CARD " + VL_CARD + " 25.00");
        pos.handle("cashout VALUELINK_CARD " + VL_CARD);
        VoucherSaleLineItemModel cashout = line(pos, VoucherSaleLineItemModel.class, 1);
        assertEquals(0, money("15.00").compareTo(cashout.getAmount()));
        assertEquals(0, BigDecimal.ZERO.compareTo(cashout.getUnspentBalanceAmount()));
        assertEquals(money("0.00"), balance(pos, VL_CARD));

        // A 50.00 tender on a fresh 40.00 card is approved for 40.00 only, with no unspent
        // balance.
        pos.handle("sell VALUELINK_CARD " + VL_CARD + " 40.00");
        pos.handle("tender VALUELINK_CARD " + VL_CARD + " 50.00");
        VoucherTenderLineItemModel partial = line(pos, VoucherTenderLineItemModel.class, 1);
        assertEquals(money("40.00"), partial.getAmount());
        assertEquals(0, BigDecimal.ZERO.compareTo(partial.getUnspentBalanceAmount()));
    }

    @Test
    void valueLinkCashOutReadsARemainderWithAPrefixAndADecimalPoint() {
        // A proxy returning null from every method is enough for a response built from the fields
        // alone.
        IAuthRequest request = (IAuthRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IAuthRequest.class}, (proxy, method, args) -> null);
        // 53 slots, so index 52 exists. Field 52 holds the remainder as $15.00, which must read as
        // 15.00.
        String[] fields = new String[53];
        fields[10] = "CashOut";
        fields[21] = "";
        fields[52] = "$15.00";
        assertEquals(money("15.00"), new AjbGiftCardValueLinkActivateResponse(request, fields, "A1").getAmount());
    }

    @Test
    void stanIsThePagodaStanStoredOnceAsTheBankReference() {
        PosConsole pos = console();
        pos.handle("sell AJB_GIFT_CARD " + CARD + " 50.00");
        VoucherSaleLineItemModel line = line(pos, VoucherSaleLineItemModel.class, 0);
        // The bank reference is the first six digits of the product, while StanCalculator takes
        // the last six. After the amount changes, getSystemTraceNumber still gives the stored
        // reference.
        String product = stanProduct(5000, CARD, line.getRetailLocationId());
        assertEquals(product.substring(0, 6), line.getBankReferenceNumber());
        assertEquals(product.substring(0, 6), new PagodaStanCalculator().calculateSystemTraceNumber(line));
        assertEquals(product.substring(product.length() - 6), new StanCalculator().calculateSystemTraceNumber(line));
        line.setAmount(money("20.00"));
        assertEquals(product.substring(0, 6), AjbGiftCardRequest.getSystemTraceNumber(line));
    }

    @Test
    void offlineTenderTakesAValidSvsNumberAndRefusesAnInvalidOne() {
        // The strings serve the two offline tenders: the first is refused and voided, the second
        // is approved. The accepted number approves 25.00 of the 30.00 asked, and the ledger stays
        // at 50.00.
        PosConsole pos = console("MANUAL", "20025001", "CANCEL", "MANUAL", "20025000", "");
        pos.handle("sell AJB_GIFT_CARD " + CARD + " 50.00");
        pos.handle("offline AJB");
        pos.handle("tender AJB_GIFT_CARD " + CARD + " 30.00");
        pos.handle("tender AJB_GIFT_CARD " + CARD + " 30.00");
        assertTrue(output().contains("Merchant number: 60001234\n  Card number: ************7890"), output());
        assertTrue(output().contains("The authorization number is not valid."), output());
        assertTrue(line(pos, VoucherTenderLineItemModel.class, 0).getVoid());
        VoucherTenderLineItemModel approved = line(pos, VoucherTenderLineItemModel.class, 1);
        assertEquals("20025000", approved.getAuthorizationCode());
        assertEquals(money("25.00"), approved.getAmount());
        assertEquals(money("50.00"), balance(pos, CARD));
    }

    @Test
    void offlineBalanceInquiryEndsWithBalanceInquiryOffline() {
        // Offline, the balance inquiry ends in the offline message instead of a balance.
        PosConsole pos = console(CARD, "CANCEL");
        pos.handle("offline AJB");
        pos.handle("balance AJB_GIFT_CARD");
        assertTrue(output().contains("The balance cannot be checked while the host is offline."), output());
    }

    @Test
    void offlineValueLinkUsesTheConfiguredDefaultValidator() {
        // Offline, ValueLink uses the default validator: the first sale is voided, and the second
        // carries 1234567 as its authorization code.
        PosConsole pos = console("MANUAL", "123456", "CANCEL", "MANUAL", "1234567");
        pos.handle("offline AJB");
        pos.handle("sell VALUELINK_CARD " + VL_CARD + " 30.00");
        pos.handle("sell VALUELINK_CARD " + VL_CARD + " 30.00");
        assertTrue(line(pos, VoucherSaleLineItemModel.class, 0).getVoid());
        assertEquals("1234567", line(pos, VoucherSaleLineItemModel.class, 1).getAuthorizationCode());
    }

    @Test
    void swipesBuildTheConfiguredEvents() {
        PosConsole pos = console();
        // A two-track swipe for AJB and a track-2 swipe for ValueLink are each translated to the
        // event class configured for their voucher type.
        pos.handle("sell AJB_GIFT_CARD %B" + CARD + "^DOE/JANE^2512101?;" + CARD + "=2512101? 50.00");
        pos.handle("sell VALUELINK_CARD " + VL_TRACK2 + " 40.00");
        assertEquals(money("50.00"), balance(pos, CARD));
        assertEquals(money("40.00"), balance(pos, "7901234567891234"));
        assertInstanceOf(AjbGiftCardSwipedEvent.class,
                EventDiscriminator.getInstance().translateEvent(MsrSwipe.parse(";" + CARD + "=2512?"), new Object[] {"AJB_GIFT_CARD"}));
        assertInstanceOf(ValueLinkGiftCardSwipedEvent.class,
                EventDiscriminator.getInstance().translateEvent(MsrSwipe.parse(VL_TRACK2), new Object[] {"VALUELINK_CARD"}));
    }

    @Test
    void svsNumberCarriesBalanceOrAmountBehindACheckDigit() {
        // Against a 30.00 request, 10015006 approves 30.00 with 15.00 remaining, and 20025000
        // approves 25.00. 20025001 and the seven-digit 2002500 are refused.
        console();
        AjbGiftCardRequest request = new AjbGiftCardRequest(AuthRequestType.INQUIRE_BALANCE, null);
        request.setAccountId(EncString.valueOf(CARD));
        request.setAmount(money("30.00"));
        SvsManualAuthValidator validator = new SvsManualAuthValidator();
        validator.setParameters(new ValueContainer());
        IStoredValueManualAuthResult type1 = validator.validate(request, "10015006");
        assertEquals(money("15.00"), type1.remainingBalance());
        assertEquals(money("30.00"), type1.approvedAmount());
        IStoredValueManualAuthResult type2 = validator.validate(request, "20025000");
        assertTrue(type2.isValid());
        assertEquals(money("25.00"), type2.approvedAmount());
        assertFalse(validator.validate(request, "20025001").isValid());
        assertFalse(validator.validate(request, "2002500").isValid());
    }

    @Test
    void defaultValidatorChecksLengthRegexAndBlockedNumbers() {
        console();
        AjbGiftCardRequest request = new AjbGiftCardRequest(AuthRequestType.INQUIRE_BALANCE, null);
        request.setAmount(money("30.00"));
        ValueContainer parameters = new ValueContainer();
        parameters.put("manualAuthValidation.length.minimum", "6");
        parameters.put("manualAuthValidation.length.maximum", "8");
        parameters.put("manualAuthValidation.regex", "^[0-9]+$");
        parameters.put("manualAuthValidation.blocked.0", "000000");
        DefaultStoredValueManualAuthValidator validator = new DefaultStoredValueManualAuthValidator();
        validator.setParameters(parameters);
        // Refused in turn: too short (5), too long (9), a letter, and the blocked number wrapped
        // in spaces. 654321 passes, approving the requested 30.00 with no balance.
        for (String refused : new String[] {"12345", "123456789", "12a456", " 000000 "}) {
            assertFalse(validator.validate(request, refused).isValid(), refused);
        }
        IStoredValueManualAuthResult accepted = validator.validate(request, "654321");
        assertTrue(accepted.isValid());
        assertEquals(money("30.00"), accepted.approvedAmount());
        assertNull(accepted.remainingBalance());
    }

    @Test
    void manualApprovalOnARefundTenderIsStoredNegative() {
        console();
        // On a REFUND tender line of -30.00, manual approval of 25.00 is written back as -25.00,
        // keeping the refund's sign.
        VoucherTenderLineItemModel line = new VoucherTenderLineItemModel();
        line.setSerialNumber(CARD);
        line.setTenderStatusCode("REFUND");
        line.setAmount(money("-30.00"));
        AjbGiftCardRequest request = new AjbGiftCardRequest(AuthRequestType.TENDER, line);
        request.setAccountId(EncString.valueOf(CARD));
        request.setAmount(money("30.00"));
        AuthFactory.getInstance().getAuthProcess("AJB_SVS").processManualAuth(request, "20025000");
        assertEquals(money("-25.00"), line.getAmount());
    }
}
