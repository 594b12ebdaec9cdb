/*
 * Authorizes the stored-value voucher line held in CURRENT_VOUCHER_LINE_ITEM, which may be a
 * tender, sale or discount line. handleInitialState chooses the processor from the line's auth
 * method code. It then either replays an earlier successful request for the same serial number or
 * builds a new one whose type and amount are derived from the line. On success, handleAuthResponse
 * writes the balance and auth code onto the line, and handleNewAmount applies the authorized
 * amount. If that amount differs from the requested one, the op prompts in SHOWING_NEW_AMOUNT and
 * finishes in handlePostPrompt. A void marks the line void, along with any price modifiers it
 * caused.
 */
package dtv.tenderauth.storedvalue;

import dtv.data2.access.DaoUtils;
import dtv.event.eventor.DefaultEventor;
import dtv.hardware.custdisplay.IDtvCustDisplayDevice;
import dtv.i18n.FormatterType;
import dtv.i18n.IFormattable;
import dtv.pos.common.ConfigurationMgr;
import dtv.pos.common.ValueKeys;
import dtv.pos.framework.op.OpState;
import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.iframework.op.IOpState;
import dtv.pos.iframework.type.TenderUsageCodeType;
import dtv.pos.iframework.type.VoucherActivityCodeType;
import dtv.pos.pricing.PriceProvider;
import dtv.pos.register.ItemLocator;
import dtv.pos.register.type.LineItemType;
import dtv.pos.tender.TenderHelper;
import dtv.pos.tender.voucher.config.ActivityConfig;
import dtv.pos.tender.voucher.config.VoucherConfigHelper;
import dtv.pos.tender.voucher.config.VoucherRootConfig;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.IAuthProcess;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.ITenderAuthHelper;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.op.AbstractAuthorizeOp;
import dtv.util.NumberUtils;
import dtv.util.ObjectUtils;
import dtv.util.crypto.EncString;
import dtv.xst.dao.dsc.IDiscount;
import dtv.xst.dao.itm.INonPhysicalItem;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.tnd.TenderStatus;
import dtv.xst.dao.trl.IRetailPriceModifier;
import dtv.xst.dao.trl.IRetailTransactionLineItem;
import dtv.xst.dao.trl.ISaleReturnLineItem;
import dtv.xst.dao.trl.IVoucherDiscountLineItem;
import dtv.xst.dao.trl.IVoucherLineItem;
import dtv.xst.dao.trl.IVoucherSaleLineItem;
import dtv.xst.dao.trn.IPosTransaction;
import dtv.xst.dao.ttr.IAuthorizableTenderLineItem;
import dtv.xst.dao.ttr.IVoucherTenderLineItem;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AuthorizeCardOp extends AbstractAuthorizeOp {

    private static final Logger logger_ = LogManager.getLogger(AuthorizeCardOp.class);
    /**
     * Prompt shown when the host authorizes a different amount than requested. The
     * "amountChangedPromptKey" parameter can replace it.
     */
    protected String amountChangedPromptKey_ = "GIFT_CARD_CHANGE_AMT";
    /**
     * Marks that the amount-changed prompt is showing, so handlePostPrompt knows to finish with
     * the stored response.
     */
    protected final IOpState SHOWING_NEW_AMOUNT = new OpState("SHOWING_NEW_AMOUNT");
    @Inject
    private VoucherConfigHelper _vcHelper;
    @Inject
    private TenderHelper _tenderHelper;
    @Inject
    private ITenderAuthHelper _tenderAuthHelper;

    /**
     * Tender lines need a scoped tender whose options require auth. Sale and discount lines need
     * an auth method code, and discount lines are skipped when the current sale line is a return.
     * Anything else, including a null line, is logged and skipped.
     */
    public boolean isOperationApplicable() {
        IVoucherLineItem lineItem = getScopedValue(ValueKeys.CURRENT_VOUCHER_LINE_ITEM);
        if (lineItem instanceof IVoucherTenderLineItem) {
            ITender tender = getScopedValue(ValueKeys.CURRENT_TENDER);
            if (tender == null) {
                logger_.warn("null tender?!?!?!");
                return false;
            }
            if (!tender.getOptions().getAuthRequired()) {
                return false;
            }
        } else if (lineItem instanceof IVoucherSaleLineItem
                || lineItem instanceof IVoucherDiscountLineItem) {
            String authMethod = determineAuthMethodCode(lineItem);
            if (authMethod == null) {
                return false;
            }
            //If this is a discount line and the one we added was a return, don't authorize the card
            if (lineItem instanceof IVoucherDiscountLineItem) {
                ISaleReturnLineItem itemLine = getScopedValue(ValueKeys.CURRENT_SALE_LINE);
                if (itemLine != null && itemLine.getReturn()) {
                    return false;
                }
            }
        } else {
            logger_.warn("unexpected line item " + ObjectUtils.getClassNameFromObject(lineItem));
            return false;
        }
        return true;
    }

    @Override
    public void setParameter(String argName, String argValue) {
        // The parameter name is matched ignoring case. All other names go to the base class.
        if ("amountChangedPromptKey".equalsIgnoreCase(argName)) {
            amountChangedPromptKey_ = argValue;
        } else {
            super.setParameter(argName, argValue);
        }
    }

    protected IAuthProcess buildAuthProcessor() {
        IVoucherLineItem voucherLine = getScopedValue(ValueKeys.CURRENT_VOUCHER_LINE_ITEM);
        String authMethodCode = determineAuthMethodCode(voucherLine);
        return _authFactory.getAuthProcess(authMethodCode);
    }

    protected IAuthRequest buildAuthRequest() {

        IVoucherLineItem lineItem = getScopedValue(ValueKeys.CURRENT_VOUCHER_LINE_ITEM);
        EncString serialNumber = getScopedValue(ValueKeys.ENTERED_SERIAL_NUMBER);
        IAuthRequest currentRequest = getScopedValue(ValueKeys.CURRENT_AUTH_REQUEST);

        // Falls back to the serial number stored on the line when none was entered.
        if (serialNumber == null) {
            serialNumber = EncString.valueOf(lineItem.getSerialNumber());
        }

        //Check to see if we've had a successful response for this already.  Return it if so
        if (currentRequest instanceof IStoredValueAuthRequest) {
            IStoredValueAuthRequest req = (IStoredValueAuthRequest) currentRequest;
            if (serialNumber.equals(req.getAccountId())) {
                IAuthResponse[] responses = req.getResponses();
                IAuthResponse lastResponse = responses[responses.length - 1];
                if (lastResponse.isSuccess()) {
                    return req;
                }
            }
        }

        // The parent transaction is required here. getLineAmt may fall back to the transaction's
        // amount due.
        if (lineItem.getParentTransaction() == null) {
            throw new NullPointerException("parent transaction is null");
        }

        AuthRequestType type = determineAuthRequestType(lineItem);

        IStoredValueAuthRequest request = null;

        //Line Item is a tender (original gift card tender support)
        //Use the tender code to determine what implementation to use
        if (lineItem instanceof IAuthorizableTenderLineItem) {

            TenderUsageCodeType tenderUsageCode =
                    getScopedValue(ValueKeys.CURRENT_TENDER_USAGE_CODE);

            request = (IStoredValueAuthRequest) _authFactory.makeAuthRequest(type, lineItem,
                    tenderUsageCode, true);
        }
        else {
            //Line Item is not a tender, therefore we must have an auth method code
            request = (IStoredValueAuthRequest) _authFactory.makeAuthRequest(
                    determineAuthMethodCode(lineItem), type, lineItem, true);
        }

        request.setAccountId(serialNumber);
        // The amount is always sent as a positive value. For example, a line of -25.00 requests
        // 25.00, and handleNewAmount restores the sign on tender lines.
        request.setAmount(getLineAmt(lineItem).abs());
        request.setTransactionSequence(lineItem.getTransactionSequence());
        request.setCurrencyId(ConfigurationMgr.getCurrency().getCurrencyCode());
        request.setPIN(getScopedValue(ValueKeys.ENTERED_PIN));

        return request;

    }

    /**
     * Determines the auth method code for the voucher line
     */
    protected String determineAuthMethodCode(IVoucherLineItem argLineItem) {
        // Sale lines carry their own code. Discount lines resolve a tender through the activity
        // config for their discount code, and tender lines use their own tender. The result is
        // null when a discount line has no discount or no tender is found, which makes
        // isOperationApplicable return false.
        if (argLineItem instanceof IVoucherSaleLineItem) {
            IVoucherSaleLineItem lineItem = (IVoucherSaleLineItem) argLineItem;
            return lineItem.getAuthorizationMethodCode();
        }

        ITender tender;
        if (argLineItem instanceof IVoucherDiscountLineItem) {
            IVoucherDiscountLineItem lineItem = (IVoucherDiscountLineItem) argLineItem;
            IDiscount discount = lineItem.getLineItemDiscount();
            if (discount != null) {
                ActivityConfig ac = ((VoucherRootConfig) _vcHelper.getRootConfig())
                        .getActivityConfigForDiscountCode(discount.getDiscountCode(), true);
                tender = _tenderHelper.getTender(ac.getTenderId(), ac.getSourceDescription());
            } else {
                tender = null;
            }
        } else {
            IVoucherTenderLineItem lineItem = (IVoucherTenderLineItem) argLineItem;
            tender = lineItem.getTender();
        }

        if (tender == null) {
            return null;
        }
        return tender.getOptions().getAuthMethodCode();
    }

    /**
     * Determines the request type based on the line item passed in.
     */
    protected AuthRequestType determineAuthRequestType(IVoucherLineItem lineItem) {

        // When the activity code matches one of the five known activity types, it decides the
        // request type directly. Otherwise the line kind and amount decide.
        VoucherActivityCodeType type = VoucherActivityCodeType.valueOf(lineItem.getActivityCode());
        if (VoucherActivityCodeType.ISSUED.equals(type)) {
            return AuthRequestType.ISSUE;
        } else if (VoucherActivityCodeType.REDEEMED.equals(type)) {
            return AuthRequestType.TENDER;
        } else if (VoucherActivityCodeType.RELOAD.equals(type)) {
            return AuthRequestType.RELOAD;
        } else if (VoucherActivityCodeType.CASHOUT.equals(type)) {
            return AuthRequestType.CASH_OUT;
        } else if (VoucherActivityCodeType.INQUIRE_BALANCE.equals(type)) {
            return AuthRequestType.INQUIRE_BALANCE;
        }

        // For sale lines, a return becomes CASH_OUT, a reload item becomes RELOAD, and anything
        // else becomes ISSUE.
        if (lineItem instanceof IVoucherSaleLineItem) { // SALE
            IVoucherSaleLineItem saleItem = (IVoucherSaleLineItem) lineItem;
            if (saleItem.getReturn()) {
                return AuthRequestType.CASH_OUT;
            }

            if (ItemLocator.getLocator().isReloadItem((INonPhysicalItem) saleItem.getItem())) {
                return AuthRequestType.RELOAD;
            }
            return AuthRequestType.ISSUE;
        }

        // For other lines, zero or positive amounts are TENDER; for example, 0.00 gives signum 0
        // and so TENDER. A negative amount becomes RELOAD when its activity code is RELOAD, and
        // ISSUE otherwise.
        if (lineItem.getAmount().signum() != -1) {
            // Payment (positive) or reload voucher (positive)
            return AuthRequestType.TENDER;
        }

        if (lineItem.getActivityCode().equals(VoucherActivityCodeType.RELOAD.toString())) {
            return AuthRequestType.RELOAD;
        }
        // Return of non-reloadable voucher at end of transaction
        return AuthRequestType.ISSUE;
    }

    /**
     * Sale lines use the entered item price, then the item's current actual price. Other lines use
     * their own amount. If the amount is still null, the parent transaction's amount due is used.
     */
    protected BigDecimal getLineAmt(IVoucherLineItem argVoucherLine) {
        BigDecimal amount = null;
        if (argVoucherLine instanceof IVoucherSaleLineItem) {
            amount = getScopedValue(ValueKeys.ENTERED_ITEM_PRICE);
            if (amount == null) {
                amount = PriceProvider.getActualPrice(
                        ((IVoucherSaleLineItem) argVoucherLine).getItemId()).getPrice();
            }
        } else {
            amount = argVoucherLine.getAmount();
        }
        if (amount == null) {
            amount = argVoucherLine.getParentTransaction().getAmountDue();
        }
        return amount;
    }

    /**
     * @see dtv.tenderauth.impl.op.AbstractAuthorizeOp#handleAuthResponse(dtv.tenderauth.event.IAuthResponse)
     */
    @Override
    protected IOpResponse handleAuthResponse(IAuthResponse argResponse) {
        // Only success updates the voucher and goes through amount reconciliation. Failure goes
        // straight to the base handling.
        if (argResponse.isSuccess()) {
            IVoucherLineItem voucherLine = getScopedValue(ValueKeys.CURRENT_VOUCHER_LINE_ITEM);
            updateVoucher(voucherLine, argResponse);
            return handleNewAmount(voucherLine, argResponse);
        } else {
            return super.handleAuthResponse(argResponse);
        }
    }

    /**
     * @see dtv.tenderauth.impl.op.AbstractAuthorizeOp#handleInitialState()
     */
    @Override
    protected IOpResponse handleInitialState() {

        // The processor is set before the reuse check, so the replay path below also has a process
        // in place.
        IAuthProcess p = buildAuthProcessor();
        IAuthRequest authRequest = getScopedValue(ValueKeys.CURRENT_AUTH_REQUEST);
        EncString serialNumber = getScopedValue(ValueKeys.ENTERED_SERIAL_NUMBER);
        setAuthProcess(p);

        //Check to see if we've had a successful response for this already.  Use it if so
        if (authRequest instanceof IStoredValueAuthRequest) {
            IStoredValueAuthRequest req = (IStoredValueAuthRequest) authRequest;
            // Only an entered serial number is compared here. With none entered, the code falls
            // through to buildAuthRequest, which compares the line's serial number instead.
            if (serialNumber != null && serialNumber.equals(req.getAccountId())) {
                IAuthResponse[] responses = req.getResponses();
                IAuthResponse lastResponse = responses[responses.length - 1];
                if (lastResponse.isSuccess()) {
                    // The old request is re-stored and its last response replayed, so the normal
                    // success path runs without calling handleProcess again.
                    setScopedValue(ValueKeys.CURRENT_AUTH_REQUEST, req);
                    return handleAuthResponse(lastResponse);
                }
            }
        }

        authRequest = buildAuthRequest();
        // The request is stored in scope before processing, because handlePostPrompt later reads
        // the responses from it.
        setScopedValue(ValueKeys.CURRENT_AUTH_REQUEST, authRequest);
        return handleProcess(authRequest);
    }

    protected IOpResponse handleNewAmount(IVoucherLineItem argVoucherLine, IAuthResponse argResponse) {

        IStoredValueAuthRequest request = (IStoredValueAuthRequest) argResponse.getRequest();
        BigDecimal requestedAmount = request.getAmount();
        BigDecimal authorizedAmount = argResponse.getAmount();
        String activityCode = "";

        // If no authorized amount found in response, use the amount from request.
        if (authorizedAmount == null) {
            authorizedAmount = requestedAmount;
        }

        if (argVoucherLine instanceof IVoucherTenderLineItem) {
            IVoucherTenderLineItem t = (IVoucherTenderLineItem) argVoucherLine;
            activityCode = t.getActivityCode();

            // The sign follows the tender status: positive when the status is TENDER, negative
            // otherwise. For example, 20.00 authorized on a non-TENDER line is stored as -20.00.
            // Issued vouchers also get this value as their face value.
            BigDecimal amt = authorizedAmount.abs();
            if (!t.getTenderStatusCode().equals(TenderStatus.TENDER.getName())) {
                amt = amt.negate();
            }
            t.setAmount(amt);
            if (VoucherActivityCodeType.ISSUED.toString().equals(t.getActivityCode())) {
                t.setFaceValueAmount(amt);
            }
        } else if (argVoucherLine instanceof IVoucherSaleLineItem) {
            // For sale lines, the authorized amount becomes the entered item price used later in
            // the sale.
            this.setScopedValue(ValueKeys.ENTERED_ITEM_PRICE, authorizedAmount);
            activityCode = argVoucherLine.getActivityCode();
        } else if (argVoucherLine instanceof IVoucherDiscountLineItem) {
            IVoucherDiscountLineItem voucherLine = (IVoucherDiscountLineItem) argVoucherLine;
            voucherLine.setAmount(authorizedAmount);
            activityCode = argVoucherLine.getActivityCode();
            // For discount lines, the amount is written both to the line and to the scoped
            // discount amount.
            this.setScopedValue(ValueKeys.ENTERED_DISCOUNT_AMOUNT, authorizedAmount);

        } else {
            String message =
                    "Unknown line type [" + ObjectUtils.getClassNameFromObject(argVoucherLine)
                            + "]";
            logger_.error(message);
            throw new RuntimeException(message);
        }

        // If amounts equal, no amount was requested, or this is a cash-out, processing completed
        if (NumberUtils.equivalent(authorizedAmount, requestedAmount)
                || NumberUtils.isZeroOrNull(requestedAmount)
                || activityCode.equalsIgnoreCase(VoucherActivityCodeType.CASHOUT.toString())) {
            return super.handleAuthResponse(argResponse);
        }

        IFormattable requestedAmountFormattable =
                _formattables.getSimpleFormattable(requestedAmount, FormatterType.MONEY);
        IFormattable authorizedAmountFormattable =
                _formattables.getSimpleFormattable(authorizedAmount, FormatterType.MONEY);

        setOpState(SHOWING_NEW_AMOUNT);
        return HELPER.getPromptResponse(amountChangedPromptKey_, requestedAmountFormattable,
                authorizedAmountFormattable);
    }

    /**
     * @see dtv.tenderauth.impl.op.AbstractAuthorizeOp#handlePostPrompt(dtv.pos.iframework.event.IXstEvent,
     *      dtv.pos.iframework.op.IOpState)
     */
    @Override
    protected IOpResponse handlePostPrompt(IXstEvent argEvent, IOpState argState) {
        // Compares the state by identity with this op's state object. After the prompt, the last
        // response of the scoped request is handed to the base handling, finishing the flow the
        // prompt held back.
        if (argState == SHOWING_NEW_AMOUNT) {
            IAuthRequest req = getScopedValue(ValueKeys.CURRENT_AUTH_REQUEST);
            IAuthResponse[] responses = req.getResponses();
            IAuthResponse lastResponse = responses[responses.length - 1];
            return super.handleAuthResponse(lastResponse);
        }

        return super.handlePostPrompt(argEvent, argState);
    }

    @Override
    protected IOpResponse handleSuccess(IAuthResponse argResponse) {
        IFormattable msg = argResponse.getMessage();
        if (msg != null) {
            // With a host message, completion shows a prompt holding it. Without one, the customer
            // display gets a tender-cancelled event.
            return HELPER.getCompletePromptResponse("AUTH_SUCCESS_MESSAGE", msg);
        } else {
            DefaultEventor eventor =
                    new DefaultEventor(IDtvCustDisplayDevice.TENDER_CANCELLED_EVENT_DESCRIPTOR);
            eventor.post(IDtvCustDisplayDevice.TENDER_CANCELLED_EVENT);
            return HELPER.completeResponse();
        }
    }

    protected IOpResponse handleTrainingMode() {
        return HELPER.completeResponse();
    }

    protected IOpResponse handleVoid() {
        // The voucher type code is read before the voucher is cleared and written back afterwards,
        // so the voided line keeps its type.
        IVoucherLineItem voucherLine = getScopedValue(ValueKeys.CURRENT_VOUCHER_LINE_ITEM);
        voucherLine.setVoid(true);
        String voucherType = voucherLine.getVoucherTypeCode();
        voucherLine.setVoucher(null);
        voucherLine.setVoucherTypeCode(voucherType);

        // For a discount line, the price modifiers on item lines that name this voucher line as
        // their reason are voided too. Every ITEM line is cast to ISaleReturnLineItem.
        if (voucherLine instanceof IVoucherDiscountLineItem) {
            IPosTransaction tran = voucherLine.getParentTransaction();
            List<? extends IRetailTransactionLineItem> lines =
                    tran.getLineItemsByTypeCode(LineItemType.ITEM.getName());
            for (IRetailTransactionLineItem retailTransactionLineItem : lines) {
                ISaleReturnLineItem line = (ISaleReturnLineItem) retailTransactionLineItem;
                for (IRetailPriceModifier mod : line.getRetailPriceModifiers()) {
                    if (DaoUtils.equivalent(mod.getReasonLineItem(), voucherLine)) {
                        mod.setVoid(true);
                    }
                }
            }
        }
        // After a void, the op ends with a silent error response rather than completing.
        return HELPER.silentErrorResponse();
    }

    /**
     * @return whether the tender auth helper reports that the response needs more info
     */
    protected boolean isNeedingMoreInfo(IAuthResponse argResponse) {
        return _tenderAuthHelper.needsMoreInfo(argResponse);
    }

    protected void updateVoucher(IVoucherLineItem argVoucherLine, IAuthResponse response) {
        // The balance is copied to both the unspent and the face value amount only when the host
        // returned one. The authorization code is written every time, even when it is null.
        if (response.getBalance() != null && argVoucherLine != null) {
            argVoucherLine.setUnspentBalanceAmount(response.getBalance());
            argVoucherLine.setFaceValueAmount(response.getBalance());
        }
        argVoucherLine.setAuthorizationCode(response.getAuthorizationCode());
    }
}
