// The example: a console that plays the POS host's part around the stored-value plug-in. It keeps
// the current transaction, builds the lines a cashier's action makes and runs the plug-in's op
// chains on typed commands, printing prompts, messages, lines and persisted records.
package example;

import dtv.hardware.events.IVoucherEvent;
import dtv.hardware.inputrules.EventDiscriminator;
import dtv.hardware.msr.MsrSwipe;
import dtv.pos.common.ConfigurationMgr;
import dtv.pos.common.TransactionHelper;
import dtv.pos.common.TransactionStatus;
import dtv.pos.common.TransactionType;
import dtv.pos.common.ValueKeys;
import dtv.pos.framework.HostBeans;
import dtv.pos.framework.action.XstAction;
import dtv.pos.framework.op.OpChainRunner;
import dtv.pos.framework.scope.TransactionScope;
import dtv.pos.iframework.type.TenderUsageCodeType;
import dtv.pos.iframework.type.VoucherActivityCodeType;
import dtv.pos.register.type.LineItemType;
import dtv.pos.tender.TenderHelper;
import dtv.pos.tender.voucher.VoucherBalanceInfo;
import dtv.pos.tender.voucher.config.ActivityConfig;
import dtv.pos.tender.voucher.config.VoucherConfig;
import dtv.tenderauth.impl.ajb.AjbGatewayHost;
import dtv.tenderauth.impl.xpay.XpayHost;
import dtv.tenderauth.storedvalue.AuthorizeBalanceOp;
import dtv.tenderauth.storedvalue.AuthorizeCardOp;
import dtv.tenderauth.storedvalue.BalanceReceiptRule;
import dtv.tenderauth.storedvalue.DisplayBalanceOp;
import dtv.tenderauth.storedvalue.DisplayVoucherBalanceOp;
import dtv.tenderauth.storedvalue.FindExistingAuthOp;
import dtv.tenderauth.storedvalue.GatherVoucherInfoOp;
import dtv.tenderauth.storedvalue.LookupVoucherBalanceOp;
import dtv.tenderauth.storedvalue.ProcessBalanceInquiryTransactionOp;
import dtv.tenderauth.storedvalue.PromptForPINOp;
import dtv.tenderauth.storedvalue.PromptVoucherForBalanceOp;
import dtv.tenderauth.storedvalue.RouteReverseSVAuthOp;
import dtv.tenderauth.storedvalue.ValidateGiftCardReloadRule;
import dtv.tenderauth.storedvalue.ValidateVoucherTypeActivityCountRule;
import dtv.tenderauth.storedvalue.VoidAuthorizationOp;
import dtv.tenderauth.storedvalue.VoidTenderAuthorizationForExchangeOp;
import dtv.tenderauth.storedvalue.VoidTenderAuthorizationOp;
import dtv.util.IReceiptSource;
import dtv.util.StringUtils;
import dtv.util.config.ParameterConfig;
import dtv.util.crypto.EncString;
import dtv.xst.crm.impl.giftcard.GiftCardTenderServices;
import dtv.xst.dao.dsc.DiscountModel;
import dtv.xst.dao.itm.NonPhysicalItemModel;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.tnd.TenderStatus;
import dtv.xst.dao.trl.AbstractLineItemModel;
import dtv.xst.dao.trl.IRetailTransactionLineItem;
import dtv.xst.dao.trl.ISaleReturnLineItem;
import dtv.xst.dao.trl.IVoucherLineItem;
import dtv.xst.dao.trl.IVoucherSaleLineItem;
import dtv.xst.dao.trl.RetailPriceModifierModel;
import dtv.xst.dao.trl.RetailPriceModifierReasonCode;
import dtv.xst.dao.trl.VoucherDiscountLineItemModel;
import dtv.xst.dao.trl.VoucherSaleLineItemModel;
import dtv.xst.dao.trn.IPosTransaction;
import dtv.xst.dao.ttr.ITenderLineItem;
import dtv.xst.dao.ttr.VoucherModel;
import dtv.xst.dao.ttr.VoucherTenderLineItemModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.List;

import org.springframework.context.ApplicationContext;

import static dtv.pos.framework.op.OpChainRunner.op;

/**
 * Keeps one open transaction in the transaction scope at a time. Every command reads and writes
 * that scope, so the ops the runner starts see the lines and values the command put there, and the
 * command reads back what the ops left.
 */
public class PosConsole {
    private final PrintStream _out;
    private final ApplicationContext _context;
    /**
     * Each command defines the chain names it uses just before running them, so a name such as
     * SALE or TENDER holds the ops of the command now running.
     */
    private final OpChainRunner _runner;
    /**
     * State shared between the console and the ops: the current transaction plus operation values,
     * which handle clears before each command.
     */
    private final TransactionScope _scope;
    private final TenderHelper _tenderHelper;
    /**
     * Set by done to the transaction it just completed, and cleared after a post-void goes
     * through. postVoid works only on this one, so only the transaction most recently finished
     * with done can be post-voided.
     */
    private IPosTransaction _lastCompleted;

    /**
     * HostBeans.start must run first, because the scope, the helper and the runner's dependencies
     * all come from its context. newTransaction then leaves a fresh retail sale ready for the
     * first command.
     */
    public PosConsole(BufferedReader argIn, PrintStream argOut) {
        _out = argOut;
        _context = HostBeans.start();
        _scope = getBean(TransactionScope.class);
        _tenderHelper = getBean(TenderHelper.class);
        _runner = new OpChainRunner(argIn, argOut);
        _context.getAutowireCapableBeanFactory().autowireBean(_runner);
        newTransaction();
    }

    /**
     * Reads commands from standard input until quit, or until readLine returns null at end of
     * input, printing > before each.
     */
    public static void main(String[] args) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        PosConsole console = new PosConsole(in, System.out);
        System.out.println("Stored-value example. Commands: sell, reload, tender, cashout, discount, balance, lookup,"
                + " void, cancel, postvoid, offline, online, done, lines, quit");
        String line;
        do {
            System.out.print("> ");
            line = in.readLine();
        } while (line != null && console.handle(line));
    }

    public <T> T getBean(Class<T> argClass) {
        return _context.getBean(argClass);
    }

    public IPosTransaction getTransaction() {
        return _scope.getTransaction();
    }

    /** Runs one command line; false after quit. */
    public boolean handle(String argCommandLine) {
        // Splits on runs of whitespace, so a[0] is the command and later slots are its arguments.
        // A blank line gives a single empty a[0], which falls to the unknown-command branch.
        String[] a = argCommandLine.trim().split("\\s+");
        // Drops the previous command's operation values, so its current line, tender or price
        // can't reach this one.
        _scope.clearOperationValues();
        try {
            switch (a[0].toLowerCase()) {
                case "sell":
                    // sell TYPE CARD AMOUNT [CID]: the optional fifth word becomes the line's CID,
                    // and it is null when absent.
                    saleLine(a[1], a[2], new BigDecimal(a[3]), arg(a, 4), VoucherActivityCodeType.ISSUED);
                    break;
                case "reload":
                    saleLine(a[1], a[2], new BigDecimal(a[3]), null, VoucherActivityCodeType.RELOAD);
                    break;
                case "cashout":
                    // cashout passes no amount, so saleLine takes the type's first configured
                    // amount.
                    saleLine(a[1], a[2], null, null, VoucherActivityCodeType.CASHOUT);
                    break;
                case "tender":
                    tender(a[1], a[2], new BigDecimal(a[3]), arg(a, 4));
                    break;
                case "discount":
                    discount(a[1], a[2], new BigDecimal(a[3]));
                    break;
                case "balance":
                    balance(a[1]);
                    break;
                case "lookup":
                    // A lookup runs the prompt, lookup and display ops with ReceiptAction NONE.
                    // balance, by contrast, asks for a PIN, authorizes and passes PROMPT.
                    gather(VoucherActivityCodeType.INQUIRE_BALANCE, a[1], op(PromptVoucherForBalanceOp.class),
                            op(LookupVoucherBalanceOp.class), op(DisplayVoucherBalanceOp.class, "ReceiptAction", "NONE"));
                    break;
                case "void":
                    voidTender(Integer.parseInt(a[1]));
                    break;
                case "cancel":
                    cancel();
                    break;
                case "postvoid":
                    postVoid();
                    break;
                case "offline":
                case "online":
                    // The command word itself chooses the state; the second word names the host.
                    setOnline(a[1], "online".equalsIgnoreCase(a[0]));
                    break;
                case "done":
                    done();
                    break;
                case "lines":
                    getTransaction().getRetailTransactionLineItems().forEach(this::print);
                    _out.println("amount due: " + getTransaction().getAmountDue());
                    break;
                case "quit":
                    return false;
                default:
                    _out.println("unknown command: " + a[0]);
            }
        }
        catch (ArrayIndexOutOfBoundsException | NumberFormatException ex) {
            _out.println("missing or wrong argument: " + argCommandLine);
        }
        return true;
    }

    /**
     * Optional argument, null when the line has too few words; for example,
     * arg(["sell","T","C","5"], 4) gives null.
     */
    private static String arg(String[] argArgs, int argIndex) {
        return argArgs.length > argIndex ? argArgs[argIndex] : null;
    }

    /**
     * Replaces the scope's transaction with a new retail sale. After done or cancel, the old
     * transaction is reachable only through _lastCompleted or what was persisted.
     */
    private void newTransaction() {
        _scope.setTransaction(TransactionHelper.createTransaction(TransactionType.RETAIL_SALE, null, false));
    }

    /** Runs GatherVoucherInfoOp for the activity, started by an action naming the voucher type, then the ops. */
    private boolean gather(VoucherActivityCodeType argActivity, String argVoucherType, OpChainRunner.OpDefinition... argOps) {
        // activity has already printed why it failed, so callers just stop on false.
        if (activity(argVoucherType, argActivity) == null) {
            return false;
        }
        // GATHER is redefined on every call so the op's VoucherActivityCodeType parameter matches
        // this call's activity.
        _runner.defineChain("GATHER", op(GatherVoucherInfoOp.class, "VoucherActivityCodeType", argActivity.name()));
        // The action carries the voucher type as its VoucherType parameter. The caller's ops run
        // only if this chain succeeds.
        if (!_runner.runChain("GATHER", new XstAction("VOUCHER", List.of(new ParameterConfig("VoucherType", argVoucherType))))) {
            return false;
        }
        // The caller's ops run as a second chain with no action, and that run's result is gather's
        // result. A false from either stage ends the calling command.
        _runner.defineChain("VOUCHER", argOps);
        return _runner.runChain("VOUCHER", null);
    }

    /** The configured voucher type; null, saying so, where the type is not set up. */
    private VoucherConfig voucherConfig(String argVoucherType) {
        VoucherConfig vc = _tenderHelper.getVoucherRootConfig().getVoucherConfig(argVoucherType);
        if (vc == null) {
            _out.println("unknown voucher type: " + argVoucherType);
        }
        return vc;
    }

    /** The type's configured activity; null, saying so, where the type or the activity is not set up. */
    private ActivityConfig activity(String argVoucherType, VoucherActivityCodeType argActivity) {
        VoucherConfig vc = voucherConfig(argVoucherType);
        // An unknown type was already reported by voucherConfig, so the second message is printed
        // only when the type exists but lacks the activity.
        ActivityConfig ac = vc == null ? null : vc.getActivityConfig(argActivity);
        if (vc != null && ac == null) {
            _out.println(argVoucherType + " has no " + argActivity + " activity");
        }
        return ac;
    }

    /** Puts the card on the line: typed, or swiped (text starting with % or ;). */
    private void setCard(AbstractLineItemModel argLine, String argVoucherType, String argCard) {
        String serial = argCard;
        String entryMethod = "KEYBOARD";
        // Text beginning with % or ; (the track 1 and track 2 start sentinels) is taken as swipe
        // data; anything else is a typed serial used as is.
        if (argCard.startsWith("%") || argCard.startsWith(";")) {
            MsrSwipe swipe = MsrSwipe.parse(argCard);
            // The discriminator chooses the event for this voucher type from the swipe. Its
            // account number, not the raw text, becomes the serial.
            IVoucherEvent event = (IVoucherEvent) EventDiscriminator.getInstance().translateEvent(swipe, new Object[] {argVoucherType});
            serial = EncString.getSensitiveData(event.getAccountNumber());
            entryMethod = "MSR";
            // The full track data is kept on the line beside the parsed serial.
            argLine.setTrack1(swipe.getFullTrack1Data());
            argLine.setTrack2(swipe.getFullTrack2Data());
        }
        argLine.setSerialNumber(serial);
        argLine.setEntryMethodCode(entryMethod);
        argLine.setVoucherTypeCode(argVoucherType);
        // Ops read the entered serial from the scope, so it is set there as well as on the line.
        _scope.setValue(ValueKeys.ENTERED_SERIAL_NUMBER, EncString.valueOf(serial));
    }

    /** Sale, reload or cash-out of a card: a voucher sale line authorized by AuthorizeCardOp. */
    private void saleLine(String argType, String argCard, BigDecimal argAmount, String argCid, VoucherActivityCodeType argActivity) {
        // gather runs with no follow-up ops, only GatherVoucherInfoOp. Since gather fails when the
        // activity is missing, ac below is never null.
        if (!gather(argActivity, argType)) {
            return;
        }
        ActivityConfig ac = activity(argType, argActivity);
        NonPhysicalItemModel item = new NonPhysicalItemModel(ac.getItemId());
        // Placed in scope before the rules below are validated.
        _scope.setValue(ValueKeys.CURRENT_ITEM, item);
        // Every activity is checked against the per-type activity count, and only a reload also
        // checks the reload rule. A failing rule ends the command before any line is added.
        if (!_runner.validate(new ValidateVoucherTypeActivityCountRule())
                || (argActivity == VoucherActivityCodeType.RELOAD && !_runner.validate(new ValidateGiftCardReloadRule()))) {
            return;
        }
        BigDecimal amount = argAmount;
        // With no amount given, the first configured available amount is used, or zero when none
        // is configured; for example, amounts {10.00, 25.00} give 10.00.
        if (amount == null) {
            BigDecimal[] amounts = ac.getAvailableAmounts();
            amount = amounts.length > 0 ? amounts[0] : BigDecimal.ZERO;
        }
        VoucherSaleLineItemModel line = new VoucherSaleLineItemModel();
        line.setItem(item);
        line.setLineItemTypeCode(LineItemType.ITEM.getName());
        line.setActivityCode(argActivity.name());
        // Only cash-out lines are marked as returns.
        line.setReturn(argActivity == VoucherActivityCodeType.CASHOUT);
        setPrice(line, amount);
        setCard(line, argType, argCard);
        line.setCid(EncString.valueOf(argCid));
        // When the tender requires authorization, the line records only the auth method and the
        // chain below authorizes it. Otherwise the line gets an ACTIVE voucher at once, with the
        // full amount as its unspent balance.
        ITender tender = _tenderHelper.getTender(ac.getTenderId(), ac.getSourceDescription());
        if (tender.getOptions().getAuthRequired()) {
            line.setAuthorizationMethodCode(tender.getOptions().getAuthMethodCode());
        }
        else {
            VoucherModel voucher = new VoucherModel();
            voucher.setSerialNumber(line.getSerialNumber());
            voucher.setVoucherTypeCode(argType);
            voucher.setUnspentBalanceAmount(amount);
            voucher.setVoucherStatusCode("ACTIVE");
            line.setVoucher(voucher);
        }
        // The line joins the transaction before the chain runs, so a failed authorization leaves
        // it in the transaction voided rather than removed.
        getTransaction().addRetailTransactionLineItem(line);
        _scope.setValue(ValueKeys.CURRENT_VOUCHER_LINE_ITEM, line);
        _scope.setValue(ValueKeys.CURRENT_SALE_LINE, line);
        // Seeds the price the chain may change. After success it is read back into all three price
        // fields, so an approval for less than was asked reprices the line.
        _scope.setValue(ValueKeys.ENTERED_ITEM_PRICE, amount);
        // Cash-out adds FindExistingAuthOp between the PIN prompt and authorization; other
        // activities only prompt and authorize.
        if (argActivity == VoucherActivityCodeType.CASHOUT) {
            _runner.defineChain("SALE", op(PromptForPINOp.class), op(FindExistingAuthOp.class), op(AuthorizeCardOp.class));
        }
        else {
            _runner.defineChain("SALE", op(PromptForPINOp.class), op(AuthorizeCardOp.class));
        }
        if (_runner.runChain("SALE", null)) {
            setPrice(line, _scope.getValue(ValueKeys.ENTERED_ITEM_PRICE));
        }
        else {
            line.setVoid(true);
        }
        print(line);
    }

    /**
     * Keeps unit, extended price and amount equal, a single unit at the given price.
     */
    private static void setPrice(VoucherSaleLineItemModel argLine, BigDecimal argPrice) {
        argLine.setBaseUnitPrice(argPrice);
        argLine.setBaseExtendedPrice(argPrice);
        argLine.setAmount(argPrice);
    }

    private void tender(String argType, String argCard, BigDecimal argAmount, String argCid) {
        // A card used as payment: the REDEEMED activity must be set up for the type, and ac below
        // is non-null once gather succeeds.
        if (!gather(VoucherActivityCodeType.REDEEMED, argType)) {
            return;
        }
        ActivityConfig ac = activity(argType, VoucherActivityCodeType.REDEEMED);
        ITender tender = _tenderHelper.getTender(ac.getTenderId(), ac.getSourceDescription());
        VoucherTenderLineItemModel line = new VoucherTenderLineItemModel();
        line.setTender(tender);
        line.setLineItemTypeCode(LineItemType.TENDER.getName());
        line.setTenderStatusCode(TenderStatus.TENDER.getName());
        line.setActivityCode(VoucherActivityCodeType.REDEEMED.name());
        // The requested amount; authorization can lower it on a partial approval, such as a 100.00
        // tender approved for the 20.00 left on a card.
        line.setAmount(argAmount);
        setCard(line, argType, argCard);
        line.setCid(EncString.valueOf(argCid));
        getTransaction().addRetailTransactionLineItem(line);
        // Ops find the tender, its PAYMENT usage and the line through these scope keys. A failed
        // chain voids the line, which stays in the transaction.
        _scope.setValue(ValueKeys.CURRENT_TENDER, tender);
        _scope.setValue(ValueKeys.CURRENT_TENDER_USAGE_CODE, TenderUsageCodeType.PAYMENT);
        _scope.setValue(ValueKeys.CURRENT_VOUCHER_LINE_ITEM, line);
        _scope.setValue(ValueKeys.CURRENT_TENDER_LINE, line);
        _runner.defineChain("TENDER", op(PromptForPINOp.class), op(AuthorizeCardOp.class));
        if (!_runner.runChain("TENDER", null)) {
            line.setVoid(true);
        }
        print(line);
    }

    /** A voucher discount: the voucher line, and a price modifier naming it on the last item line. */
    private void discount(String argType, String argCard, BigDecimal argAmount) {
        VoucherConfig vc = voucherConfig(argType);
        if (vc == null) {
            return;
        }
        ActivityConfig ac = null;
        // Each activity with a discount code replaces the previous pick, so the last one in
        // configuration order wins.
        for (ActivityConfig candidate : vc.getActivityConfigs()) {
            if (candidate.getDiscountCode() != null) {
                ac = candidate;
            }
        }
        // ac is tested first so gather never gets a null activity, and gather runs the PIN prompt
        // as its follow-up. The println gives the setup message when nothing is configured, and an
        // empty line when gather failed.
        if (ac == null || !gather(ac.getActivity(), argType, op(PromptForPINOp.class))) {
            _out.println(ac == null ? "no voucher discount is set up for " + argType : "");
            return;
        }
        DiscountModel discount = new DiscountModel(ac.getDiscountCode(), "LINE_ITEM");
        VoucherDiscountLineItemModel line = new VoucherDiscountLineItemModel();
        line.setLineItemDiscount(discount);
        line.setLineItemTypeCode(LineItemType.DISCOUNT.getName());
        line.setActivityCode(ac.getActivity().name());
        line.setAmount(argAmount);
        setCard(line, argType, argCard);
        getTransaction().addRetailTransactionLineItem(line);
        // Every non-void ITEM line gets its own modifier for the full amount, pointing back at
        // this discount line; for example, two item lines and 5.00 give two 5.00 modifiers. The
        // cast treats each ITEM line as a sale/return line.
        for (IRetailTransactionLineItem itemLine : getTransaction().getLineItemsByTypeCode(LineItemType.ITEM.getName())) {
            if (!itemLine.getVoid()) {
                RetailPriceModifierModel modifier = new RetailPriceModifierModel();
                modifier.setRetailPriceModifierReasonCode(RetailPriceModifierReasonCode.LINE_ITEM_DISCOUNT.getName());
                modifier.setDiscount(discount);
                modifier.setReasonLineItem(line);
                modifier.setAmount(argAmount);
                ((ISaleReturnLineItem) itemLine).addRetailPriceModifier(modifier);
            }
        }
        _scope.setValue(ValueKeys.CURRENT_VOUCHER_LINE_ITEM, line);
        _scope.setValue(ValueKeys.CURRENT_DISCOUNT_LINE_ITEM, line);
        _scope.setValue(ValueKeys.CURRENT_DISCOUNT, discount);
        // The chain's result is not checked, so the discount line and its modifiers stay as built
        // whatever it returns.
        _runner.defineChain("DISCOUNT", op(AuthorizeCardOp.class));
        _runner.runChain("DISCOUNT", null);
        print(line);
    }

    private void balance(String argType) {
        // The whole inquiry runs as gather's follow-up ops: prompt for the card, PIN, authorize,
        // display with ReceiptAction PROMPT, then process the inquiry transaction. Its result is
        // ignored, and receipt sources are checked either way.
        gather(VoucherActivityCodeType.INQUIRE_BALANCE, argType, op(PromptVoucherForBalanceOp.class), op(PromptForPINOp.class),
                op(AuthorizeBalanceOp.class), op(DisplayBalanceOp.class, "ReceiptAction", "PROMPT"),
                op(ProcessBalanceInquiryTransactionOp.class));
        // Read from operation values, so the list holds only what this command's ops stored, since
        // handle cleared the previous ones.
        List<IReceiptSource> sources = _scope.getValue(ValueKeys.CURRENT_RECEIPT_SOURCE);
        if (sources != null) {
            for (IReceiptSource source : sources) {
                // Each source the balance receipt rule accepts is printed as a VoucherBalanceInfo;
                // the cast relies on the rule accepting only that type.
                if (new BalanceReceiptRule().isApplicable(source)) {
                    _out.println("receipt printed: " + (VoucherBalanceInfo) source);
                }
            }
        }
    }

    private void voidTender(int argLine) {
        List<IRetailTransactionLineItem> lines = getTransaction().getRetailTransactionLineItems();
        // Line numbers are 1-based positions among all lines, not only tenders; for example, void
        // 2 takes index 1, the tender after a sale.
        if (argLine < 1 || argLine > lines.size()) {
            _out.println("no line " + argLine);
            return;
        }
        IRetailTransactionLineItem line = lines.get(argLine - 1);
        if (!(line instanceof ITenderLineItem)) {
            _out.println("line " + argLine + " is not a tender line");
            return;
        }
        _scope.setValue(ValueKeys.CURRENT_TENDER_LINE, (ITenderLineItem) line);
        // ContinueOnFailure comes from the voidTender.continueOnFailure setting. The line is
        // marked void only when the chain succeeds.
        _runner.defineChain("VOID_TENDER", op(VoidTenderAuthorizationOp.class, "ContinueOnFailure",
                ConfigurationMgr.getSetting("voidTender.continueOnFailure")));
        if (_runner.runChain("VOID_TENDER", null)) {
            line.setVoid(true);
        }
        print(line);
    }

    /** Cancels the transaction; RouteReverseSVAuthOp hands each voucher line to CANCEL_STORED_VALUE. */
    private void cancel() {
        // Defined before CANCEL runs, because RouteReverseSVAuthOp hands voucher lines to this
        // chain by name.
        _runner.defineChain("CANCEL_STORED_VALUE",
                op(VoidTenderAuthorizationForExchangeOp.class, "ContinueOnFailure", "true"),
                op(VoidAuthorizationOp.class, "ContinueOnFailure", "true"));
        _runner.defineChain("CANCEL", op(RouteReverseSVAuthOp.class));
        _runner.runChain("CANCEL", null);
        // The transaction is completed as CANCEL and persisted whatever the reversals return, then
        // replaced by a new sale. _lastCompleted is untouched, so a cancelled transaction can't be
        // post-voided.
        getTransaction().getRetailTransactionLineItems().forEach(this::print);
        TransactionHelper.completeTransaction(getTransaction(), TransactionStatus.CANCEL);
        TransactionHelper.persistTransaction(getTransaction());
        newTransaction();
    }

    /** Post-voids the last completed transaction: VoidAuthorizationOp for each authorized voucher sale line. */
    private void postVoid() {
        IPosTransaction transaction = _lastCompleted;
        if (transaction == null) {
            _out.println("no completed transaction to post-void");
            return;
        }
        // Set before the loop and read again after it: only if it is still set are the vouchers
        // voided and the transaction persisted.
        transaction.setPostVoid(true);
        _runner.defineChain("POST_VOID_LINE", op(VoidAuthorizationOp.class, "ContinueOnFailure",
                ConfigurationMgr.getSetting("postVoid.continueOnFailure")));
        for (IVoucherSaleLineItem line : transaction.getLineItems(IVoucherSaleLineItem.class)) {
            // Voided lines, and lines with an empty or missing authorization code, have nothing to
            // reverse and are skipped.
            if (line.getVoid() || StringUtils.isEmpty(line.getAuthorizationCode())) {
                continue;
            }
            // Cleared for each line so every run sees only this transaction and this line.
            _scope.clearOperationValues();
            _scope.setValue(ValueKeys.SELECTED_TRANSACTION, transaction);
            _scope.setValue(ValueKeys.CURRENT_SALE_LINE, line);
            // A failed line stops the loop, and the lines after it are not tried.
            if (!_runner.runChain("POST_VOID_LINE", null)) {
                break;
            }
        }
        if (transaction.getPostVoid()) {
            // Every voucher line, sale or tender, whose voucher is a VoucherModel is marked VOID,
            // not just the lines reversed above.
            for (IVoucherLineItem line : transaction.getLineItems(IVoucherLineItem.class)) {
                if (line.getVoucher() instanceof VoucherModel) {
                    ((VoucherModel) line.getVoucher()).setVoucherStatusCode("VOID");
                }
            }
            TransactionHelper.persistTransaction(transaction);
            // Clearing it prevents a second post-void of the same transaction.
            _lastCompleted = null;
        }
        else {
            _out.println("post void stopped: Transaction#" + transaction.getTransactionSequence() + " stays completed");
        }
    }

    private void done() {
        // Order matters: getTransaction returns the new transaction once newTransaction has run,
        // so completing, persisting and remembering must come first.
        TransactionHelper.completeTransaction(getTransaction(), TransactionStatus.COMPLETE);
        TransactionHelper.persistTransaction(getTransaction());
        _lastCompleted = getTransaction();
        newTransaction();
    }

    private void setOnline(String argHost, boolean argOnline) {
        // Host names match without regard to case. An unknown name prints a message and returns
        // before the status line.
        switch (argHost.toUpperCase()) {
            case "CRM":
                getBean(GiftCardTenderServices.class).setOnline(argOnline);
                break;
            case "AJB":
                getBean(AjbGatewayHost.class).setOnline(argOnline);
                break;
            case "XPAY":
                getBean(XpayHost.class).setOnline(argOnline);
                break;
            default:
                _out.println("unknown host: " + argHost);
                return;
        }
        _out.println(argHost.toUpperCase() + (argOnline ? " is online" : " is offline"));
    }

    /**
     * Shows the line's own sequence number, which need not equal the position that void takes.
     */
    private void print(IRetailTransactionLineItem argLine) {
        _out.println("line " + argLine.getRetailTransactionLineItemSequence() + ": " + argLine);
    }
}
