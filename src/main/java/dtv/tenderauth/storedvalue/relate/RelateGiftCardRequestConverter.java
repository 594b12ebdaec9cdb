/*
 * Turns a generic gift-card authorization request into the matching Relate gift-card request
 * object. convertRequestImpl picks a builder by request type, and each builder fills the same core
 * fields (dates, configured currency, register, store, transaction id, operator). Each builder
 * also sets the same three derived values: the card number, the PIN and a swiped flag (all from
 * helpers), and a reversible flag decided by request type. Every builder casts its argument to
 * RelateGiftCardAuthRequest, so any other IAuthRequest implementation fails with a
 * ClassCastException. The amount, where sent, is always the absolute value of the line item
 * amount.
 */
package dtv.tenderauth.storedvalue.relate;

import dtv.hardware.events.IVoucherEvent;
import dtv.pos.common.ConfigurationMgr;
import dtv.pos.iframework.hardware.IHardwareType;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.impl.AbstractRequestConverter;
import dtv.util.StringUtils;
import dtv.util.crypto.EncString;
import dtv.util.temp.InjectionHammer;
import dtv.xst.crm.giftcard.IGiftCardActivateRequest;
import dtv.xst.crm.giftcard.IGiftCardCashoutRequest;
import dtv.xst.crm.giftcard.IGiftCardRedeemRequest;
import dtv.xst.crm.giftcard.IGiftCardReloadRequest;
import dtv.xst.crm.giftcard.IGiftCardRequest;
import dtv.xst.crm.giftcard.IGiftCardVoidRequest;
import dtv.xst.crm.impl.giftcard.GiftCardRequest;
import dtv.xst.crm.impl.giftcard.activate.req.GiftCardActivateRequest;
import dtv.xst.crm.impl.giftcard.cashout.req.GiftCardCashoutRequest;
import dtv.xst.crm.impl.giftcard.redeem.req.GiftCardRedeemRequest;
import dtv.xst.crm.impl.giftcard.reload.req.GiftCardReloadRequest;
import dtv.xst.crm.impl.giftcard.voidtrans.req.GiftCardVoidTransRequest;
import dtv.xst.dao.trl.IAuthorizableLineItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Request converter for the Relate gift-card processor; it keeps no per-request state, so one
 * instance can convert any number of requests.
 */
public class RelateGiftCardRequestConverter
    extends AbstractRequestConverter {
    private static final Logger LOG = LogManager.getLogger(RelateGiftCardRequestConverter.class);

    public RelateGiftCardRequestConverter() {
        // Hands each new instance to InjectionHammer.forceAtInjectProcessing during construction,
        // before any conversion runs.
        InjectionHammer.forceAtInjectProcessing(this);
    }

    @Override
    protected Object convertRequestImpl(IAuthRequest argAuthRequest){
        // Dispatches on request type; the void and balance-inquiry types also decide the
        // reversible flag in isReversible, so a new type added here must be checked there too.
        AuthRequestType requestType = argAuthRequest.getRequestType();
        if (AuthRequestType.INQUIRE_BALANCE.equals(requestType)) {
            return convertToBalanceInquiryRequest(argAuthRequest);
        } else if (AuthRequestType.ACTIVATE.equals(requestType) ||
            AuthRequestType.ISSUE.equals(requestType)) {
            // ISSUE is treated exactly like ACTIVATE, so issuing a new card builds the same
            // activate request.
            return convertToActivateRequest(argAuthRequest);
        } else if (AuthRequestType.RELOAD.equals(requestType)) {
            return convertToReloadRequest(argAuthRequest);
        } else if (AuthRequestType.TENDER.equals(requestType)) {
            return convertToRedeemRequest(argAuthRequest);
        } else if (AuthRequestType.CASH_OUT.equals(requestType)) {
            return convertToCashoutRequest(argAuthRequest);
        } else if (AuthRequestType.VOID_TENDER.equals(requestType) ||
                AuthRequestType.VOID_RELOAD.equals(requestType) ||
                AuthRequestType.VOID_ACTIVATE.equals(requestType) ||
                AuthRequestType.VOID_CASH_OUT.equals(requestType) ||
                AuthRequestType.VOID_REFUND_TENDER.equals(requestType)) {
            // All five void variants share one void request; the processor is told which original
            // to undo through the auth code, bank reference and amount taken from the line item.
            return convertToVoidRequest(argAuthRequest);
        } else {
            // Any type not listed above, including a null type, ends here, so a caller must only
            // route supported gift-card operations to this converter.
            throw new IllegalArgumentException("Unsupported AuthRequestType [" + requestType + " ]");
        }
    }
    
    /**
     * Builds an activate request; the amount is sent only when a line item with a non-null amount
     * exists.
     */
    private IGiftCardActivateRequest convertToActivateRequest(IAuthRequest argAuthRequest) {
        IGiftCardActivateRequest relateReqData = new GiftCardActivateRequest(getCardNumber(argAuthRequest), getPIN(argAuthRequest));
        IAuthorizableLineItem lineItem = argAuthRequest.getLineItem();
        // The cast happens after getCardNumber and getPIN have already made the same cast, so a
        // wrong request type fails in the constructor arguments first.
        RelateGiftCardAuthRequest relateAuthRequest = (RelateGiftCardAuthRequest)argAuthRequest;
        relateReqData.setBusinessDate(relateAuthRequest.getBusinessDate());
        relateReqData.setTransactionDate(relateAuthRequest.getTransactionDateTime());
        // Currency comes from the register's global configuration, not from the request, so every
        // request carries the same currency code.
        relateReqData.setCurrencyId(ConfigurationMgr.getCurrency().getCurrencyCode());
        relateReqData.setDeviceId(relateAuthRequest.getRegisterNumber());
        relateReqData.setLocationId(relateAuthRequest.getStoreId());
        // Without a line item neither the transaction id nor the amount is set, even though the
        // transaction id is read from the request and not from the line item.
        if (lineItem != null) {
            relateReqData.setTransactionId(
                relateAuthRequest.getTransactionId());
            if (lineItem.getAmount() != null) {
                // abs() makes refunds and returns, which carry negative line amounts, go out as
                // positive values: a line amount of -25.00 is sent as 25.00.
                relateReqData.setTransactionAmount(lineItem.getAmount().abs());
            }
        }        
        relateReqData.setSecurityUserId(relateAuthRequest.getOperatorId());
        // isCardSwiped takes the already cast request because it needs the input event and the
        // stored swipe flag.
        relateReqData.setSwiped(isCardSwiped(relateAuthRequest));
        relateReqData.setReversible(isReversible(argAuthRequest));
        return relateReqData;
    }
 
    /**
     * Balance inquiry sends no amount, and isReversible marks it not reversible since nothing is
     * charged.
     */
    private IGiftCardRequest convertToBalanceInquiryRequest(IAuthRequest argAuthRequest) {
        IGiftCardRequest relateReqData = new GiftCardRequest(getCardNumber(argAuthRequest), getPIN(argAuthRequest));
        IAuthorizableLineItem lineItem = argAuthRequest.getLineItem();
        RelateGiftCardAuthRequest relateAuthRequest = (RelateGiftCardAuthRequest)argAuthRequest;
        relateReqData.setBusinessDate(relateAuthRequest.getBusinessDate());
        relateReqData.setTransactionDate(relateAuthRequest.getTransactionDateTime());
        relateReqData.setCurrencyId(ConfigurationMgr.getCurrency().getCurrencyCode());
        relateReqData.setDeviceId(relateAuthRequest.getRegisterNumber());
        relateReqData.setLocationId(relateAuthRequest.getStoreId());
        // The transaction id is still set only when a line item exists, matching the other
        // builders.
        if (lineItem != null) {
            relateReqData.setTransactionId(
                relateAuthRequest.getTransactionId());
        }
        relateReqData.setSecurityUserId(relateAuthRequest.getOperatorId());
        relateReqData.setSwiped(isCardSwiped(relateAuthRequest));
        relateReqData.setReversible(isReversible(argAuthRequest));
        return relateReqData;        
    }
    
    /**
     * Cash-out is built like reload and activate; it stays reversible because CASH_OUT is not in
     * isReversible's list.
     */
    private IGiftCardCashoutRequest convertToCashoutRequest(IAuthRequest argAuthRequest) {
        IGiftCardCashoutRequest relateReqData = new GiftCardCashoutRequest(getCardNumber(argAuthRequest), getPIN(argAuthRequest));
        IAuthorizableLineItem lineItem = argAuthRequest.getLineItem();
        RelateGiftCardAuthRequest relateAuthRequest = (RelateGiftCardAuthRequest)argAuthRequest;
        relateReqData.setBusinessDate(relateAuthRequest.getBusinessDate());
        relateReqData.setTransactionDate(relateAuthRequest.getTransactionDateTime());
        relateReqData.setCurrencyId(ConfigurationMgr.getCurrency().getCurrencyCode());
        relateReqData.setDeviceId(relateAuthRequest.getRegisterNumber());
        relateReqData.setLocationId(relateAuthRequest.getStoreId());
        if (lineItem != null) {
            relateReqData.setTransactionId(
                relateAuthRequest.getTransactionId());
            if (lineItem.getAmount() != null) {
                relateReqData.setTransactionAmount(lineItem.getAmount().abs());
            }
        }        
        relateReqData.setSecurityUserId(relateAuthRequest.getOperatorId());
        relateReqData.setSwiped(isCardSwiped(relateAuthRequest));
        relateReqData.setReversible(isReversible(argAuthRequest));
        return relateReqData;        
    }
    
    /**
     * Builds a redeem (tender) request, the only builder that can ask the processor for partial
     * approval.
     */
    private IGiftCardRedeemRequest convertToRedeemRequest(IAuthRequest argAuthRequest) {
        IGiftCardRedeemRequest relateReqData = new GiftCardRedeemRequest(getCardNumber(argAuthRequest), getPIN(argAuthRequest));
        IAuthorizableLineItem lineItem = argAuthRequest.getLineItem();
        RelateGiftCardAuthRequest relateAuthRequest = (RelateGiftCardAuthRequest)argAuthRequest;
        // Partial approval is only switched on here; when the request does not allow it the flag
        // is left at whatever the new redeem object defaults to.
        if (relateAuthRequest.isPartialApprovalAllowed()) {
            relateReqData.setAllowPartialApproval(true);
        }
        relateReqData.setBusinessDate(relateAuthRequest.getBusinessDate());
        relateReqData.setTransactionDate(relateAuthRequest.getTransactionDateTime());
        relateReqData.setCurrencyId(ConfigurationMgr.getCurrency().getCurrencyCode());
        relateReqData.setDeviceId(relateAuthRequest.getRegisterNumber());
        relateReqData.setLocationId(relateAuthRequest.getStoreId());
        if (lineItem != null) {
            relateReqData.setTransactionId(
                relateAuthRequest.getTransactionId());
            if (lineItem.getAmount() != null) {
                relateReqData.setTransactionAmount(lineItem.getAmount().abs());
            }
        }        
        relateReqData.setSecurityUserId(relateAuthRequest.getOperatorId());
        relateReqData.setSwiped(isCardSwiped(relateAuthRequest));
        relateReqData.setReversible(isReversible(argAuthRequest));
        return relateReqData;        
    }
    
    /**
     * Builds a reload request with the same fields and amount rule as activate.
     */
    private IGiftCardReloadRequest convertToReloadRequest(IAuthRequest argAuthRequest) {
        IGiftCardReloadRequest relateReqData = new GiftCardReloadRequest(getCardNumber(argAuthRequest), getPIN(argAuthRequest));
        IAuthorizableLineItem lineItem = argAuthRequest.getLineItem();
        RelateGiftCardAuthRequest relateAuthRequest = (RelateGiftCardAuthRequest)argAuthRequest;
        relateReqData.setBusinessDate(relateAuthRequest.getBusinessDate());
        relateReqData.setTransactionDate(relateAuthRequest.getTransactionDateTime());
        relateReqData.setCurrencyId(ConfigurationMgr.getCurrency().getCurrencyCode());
        relateReqData.setDeviceId(relateAuthRequest.getRegisterNumber());
        relateReqData.setLocationId(relateAuthRequest.getStoreId());
        if (lineItem != null) {
            relateReqData.setTransactionId(
                relateAuthRequest.getTransactionId());
            if (lineItem.getAmount() != null) {
                relateReqData.setTransactionAmount(lineItem.getAmount().abs());
            }
        }        
        relateReqData.setSecurityUserId(relateAuthRequest.getOperatorId());
        relateReqData.setSwiped(isCardSwiped(relateAuthRequest));
        relateReqData.setReversible(isReversible(argAuthRequest));
        return relateReqData;        
    }
    
    /**
     * Builds the void request; unlike the others it also copies the original authorization code
     * and bank reference from the line item so the processor can find the transaction to undo.
     */
    private IGiftCardVoidRequest convertToVoidRequest(IAuthRequest argAuthRequest) {
        IGiftCardVoidRequest relateReqData = new GiftCardVoidTransRequest(getCardNumber(argAuthRequest), getPIN(argAuthRequest));
        IAuthorizableLineItem lineItem = argAuthRequest.getLineItem();
        RelateGiftCardAuthRequest relateAuthRequest = (RelateGiftCardAuthRequest)argAuthRequest;
        relateReqData.setBusinessDate(relateAuthRequest.getBusinessDate());
        relateReqData.setTransactionDate(relateAuthRequest.getTransactionDateTime());
        relateReqData.setCurrencyId(ConfigurationMgr.getCurrency().getCurrencyCode());
        relateReqData.setDeviceId(relateAuthRequest.getRegisterNumber());
        relateReqData.setLocationId(relateAuthRequest.getStoreId());
        if (lineItem != null) {
            relateReqData.setTransactionId(relateAuthRequest.getTransactionId());
            // Empty or null codes are skipped rather than sent as blanks; the same rule applies to
            // the bank reference below.
            if (!StringUtils.isEmpty(lineItem.getAuthorizationCode())) {
                relateReqData.setAuthNumber(lineItem.getAuthorizationCode());
            }
            if (!StringUtils.isEmpty(lineItem.getBankReferenceNumber())) {
                relateReqData.setBankReferenceNumber(lineItem.getBankReferenceNumber());
            }
            if (lineItem.getAmount() != null) {
                relateReqData.setTransactionAmount(lineItem.getAmount().abs());
            }
        }
        relateReqData.setSecurityUserId(relateAuthRequest.getOperatorId());
        relateReqData.setSwiped(isCardSwiped(relateAuthRequest));
        relateReqData.setReversible(isReversible(argAuthRequest));
        return relateReqData;        
    }
    
    /**
     * Resolves the card number: the request's account number first, then the line item's serial
     * number, then null.
     */
    private EncString getCardNumber(IAuthRequest argAuthRequest){
        RelateGiftCardAuthRequest relateAuthRequest = (RelateGiftCardAuthRequest)argAuthRequest;
        EncString accountNumber = relateAuthRequest.getAccountNumber();
        // EncString.isEmpty is used instead of a null check, so an empty account number also falls
        // through to the line item.
        if (!EncString.isEmpty(accountNumber)) {
            return accountNumber;
        }
        IAuthorizableLineItem lineItem = argAuthRequest.getLineItem();
        if (lineItem != null) {
            // The serial number is wrapped without its own emptiness check, so a line item with no
            // serial still produces a value here rather than null.
            return EncString.valueOf(lineItem.getSerialNumber());
        }
        // Reached only when the request has no account number and no line item; the null is passed
        // straight into the request constructor.
        LOG.warn("unable to determine account number...returning null");
        return null;
    }
        
    /**
     * Returns the PIN, or null when it is null or empty, so an empty PIN is never sent as an empty
     * value.
     */
    private EncString getPIN(IAuthRequest argAuthRequest){
        RelateGiftCardAuthRequest relateAuthRequest = (RelateGiftCardAuthRequest)argAuthRequest;
        
        EncString pin = relateAuthRequest.getPIN();
        if (!EncString.isEmpty(pin)) {
            return pin;
        }
        return null;
    }
    
    /**
     * Decides whether the card was swiped, preferring the hardware event over the stored flag.
     */
    private boolean isCardSwiped(RelateGiftCardAuthRequest argRelateAuthRequest){
        // The input event is cast to IVoucherEvent, so a non-null event of any other type throws
        // ClassCastException.
        IVoucherEvent voucherEvent = (IVoucherEvent)argRelateAuthRequest.getInputEvent();
        boolean isCardSwiped;
        
        // With no event, such as a request built without hardware input, the flag stored on the
        // request is used as is.
        if (voucherEvent == null) {
            isCardSwiped = argRelateAuthRequest.getCardSwipedFlag();
        } else {
            IHardwareType eventSrcType = voucherEvent.getSourceType();
            // Any source family other than KEYBOARD counts as a swipe, and a missing source type
            // counts as not swiped: a reader event gives true, a keyed entry gives false.
            isCardSwiped = eventSrcType != null
                    && !"KEYBOARD".equals(eventSrcType.getFamily());
        }
        return isCardSwiped;
    }
    
    /**
     * Reports whether the processor may later reverse this request: true for activate, issue,
     * reload, tender and cash out, false for balance inquiry and every void type.
     */
    private boolean isReversible(IAuthRequest argAuthRequest){
        boolean isReversible = true;
        if (AuthRequestType.INQUIRE_BALANCE.equals(argAuthRequest.getRequestType()) ||
            AuthRequestType.VOID_ACTIVATE.equals(argAuthRequest.getRequestType()) ||
            AuthRequestType.VOID_RELOAD.equals(argAuthRequest.getRequestType()) ||
            AuthRequestType.VOID_TENDER.equals(argAuthRequest.getRequestType()) ||
            AuthRequestType.VOID_CASH_OUT.equals(argAuthRequest.getRequestType()) ||
            AuthRequestType.VOID_REFUND_TENDER.equals(argAuthRequest.getRequestType())) {
            // A void or a balance inquiry is never itself reversed, so these types tell the
            // processor not to expect a reversal.
            isReversible = false;
        }
        return isReversible;
    }
    
}
