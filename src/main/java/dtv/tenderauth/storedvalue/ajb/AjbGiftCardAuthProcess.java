/*
 * Runs stored-value (gift card) authorizations over the AJB protocol and adds a manual-auth check
 * on top of the inherited flow. Balance inquiries never go through manual or offline handling:
 * handleManual and handleOffline answer them at once with a failed response that carries the
 * balance-offline message key. For other requests, a successful manual response is checked again
 * by a validator that is built on first use. The validator's approved amount and remaining balance
 * are then written onto the response and onto the voucher line item. The manual-auth prompt is
 * built from the merchant number, account id, transaction type, trace number and, when the amount
 * is not editable, the amount.
 */
package dtv.tenderauth.storedvalue.ajb;

import dtv.data2.access.DataFactory;
import dtv.i18n.FormatterType;
import dtv.i18n.IFormattable;
import dtv.pos.iframework.type.TenderUsageCodeType;
import dtv.pos.pricing.discount.type.DiscountApplicationMethod;
import dtv.pos.register.type.LineItemType;
import dtv.tenderauth.AuthInfoField;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.IAuthInfoField;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.ITenderAuthRequest;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.ajb.process.AbstractAjbAuthProcess;
import dtv.tenderauth.impl.event.AuthSuccessResponse;
import dtv.tenderauth.storedvalue.IStoredValueAuthRequest;
import dtv.tenderauth.storedvalue.manualauth.DefaultStoredValueManualAuthValidator;
import dtv.tenderauth.storedvalue.manualauth.IStoredValueManualAuthResult;
import dtv.tenderauth.storedvalue.manualauth.IStoredValueManualAuthValidator;
import dtv.tenderauth.storedvalue.svs.SvsManualAuthValidator;
import dtv.util.Money;
import dtv.util.ReflectionException;
import dtv.util.StringUtils;
import dtv.util.config.IConfigObject;
import dtv.util.config.ParameterConfig;
import dtv.xst.dao.dsc.IDiscount;
import dtv.xst.dao.tnd.TenderStatus;
import dtv.xst.dao.trl.IAuthorizableLineItem;
import dtv.xst.dao.trl.IRetailPriceModifier;
import dtv.xst.dao.trl.IRetailTransactionLineItem;
import dtv.xst.dao.trl.ISaleReturnLineItem;
import dtv.xst.dao.trl.IVoucherDiscountLineItem;
import dtv.xst.dao.trl.IVoucherLineItem;
import dtv.xst.dao.trl.IVoucherRedeemedLineItem;
import dtv.xst.dao.trl.IVoucherSaleLineItem;
import dtv.xst.dao.trl.RetailPriceModifierReasonCode;
import dtv.xst.dao.ttr.ITenderLineItem;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stored value process which adds manual auth validation to the AJB protocol.<br/>
 *
 */
public class AjbGiftCardAuthProcess extends AbstractAjbAuthProcess {
    
    private static final Logger logger_ = LogManager.getLogger(AjbGiftCardAuthProcess.class);
    
    /**
     * Message key used both for the manual prompt and for the failed response whenever a balance
     * request cannot be answered online.
     */
    private static final String MESSAGE_KEY_BALANCE_INQUIRY_OFFLINE = "BALANCE_INQUIRY_OFFLINE";
    
    /**
     * Stays null until getManualAuthValidator first needs it; after that the same instance is
     * reused.
     */
    private IStoredValueManualAuthValidator manualAuthValidator_ = null;
    
    @Override
    public IAuthRequest getManualAuthInfo(IAuthRequest argRequest) {
        // Balance requests are returned unchanged, so no extra manual-auth info is gathered for
        // them.
        if (argRequest instanceof AjbGiftCardBalanceRequest) {
            return argRequest;
        }
        else {
            return super.getManualAuthInfo(argRequest);
        }
    }
    
    @Override
    public void setParameter(ParameterConfig argConfig) {
        String name = argConfig.getName();
        IConfigObject value = argConfig.getValue();
        // Copies the configured StanCalculator class name into a JVM-wide system property that
        // every instance in the process shares. All parameters, this one included, are still
        // handed to the superclass afterwards.
        if ("StanCalculator".equalsIgnoreCase(name)
            //if not already set, set the StanCalculator class as given from settings
            && System.getProperty("dtv.tenderauth.storedvalue.svs.StanCalculator") == null) {
            System.setProperty("dtv.tenderauth.storedvalue.svs.StanCalculator", value.toString());
        }
        super.setParameter(argConfig);
    }

    /**
     * the amount for the message.  If the request has a currency we use the amount together with
     * that currency, otherwise we use the amount value as given and no currency is included.
     * @param request the request
     * @return the amount for the message
     */
    protected BigDecimal getAmount(IStoredValueAuthRequest request) {
        // A non-empty currency code is resolved with Currency.getInstance, which throws on a code
        // that is not ISO 4217; the error is logged and the plain amount is returned. For example,
        // USD with 25.00 gives Money 25.00 USD, while an unknown code gives a bare 25.00.
        String currencyId = request.getCurrencyId();
        if (!StringUtils.isEmpty(currencyId)) {
            try {
                Currency curr = Currency.getInstance(currencyId);
                if (curr != null) {
                    return new Money(request.getAmount(), curr);
                }
            }
            catch (Throwable t) {
                logger_.error("CAUGHT EXCEPTION", t);
            }
        }
        return request.getAmount();
    }
    
    protected String getBankReferenceNumber(IStoredValueAuthRequest argRequest) {
        // Only voucher lines have a trace number, so any other line, or no line, yields null, and
        // the field builder then skips the stan field. For a voucher line the number is read from
        // the line, or computed and stored on it if it is empty.
        IAuthorizableLineItem line = argRequest.getLineItem();
        
        if (!(line instanceof IVoucherLineItem)) {
            return null;
        }
        else {
            return AjbGiftCardRequest.getSystemTraceNumber((IVoucherLineItem)line);
        }
    }
    
    /**
     * Used only when the ManualAuthValidator parameter is absent; makeManualAuthValidator loads it
     * by class name.
     */
    protected Class<? extends IStoredValueManualAuthValidator> getDefaultManualAuthValidatorClass() {
        return SvsManualAuthValidator.class;
    }
    
    protected boolean getIgnoreFailure(ITenderAuthRequest argRequest) {
        // The cast requires the request to also implement IStoredValueAuthRequest.
        return ((IStoredValueAuthRequest)argRequest).getIgnoreFailure();
    }
    
    protected IAuthInfoField[] getManualAuthInfoFields(IAuthRequest argRequest) {
        // Fields are added in display order. The merchant number appears only when it is neither
        // null nor IFormattable.EMPTY, and the trace number only when it is non-empty.
        IStoredValueAuthRequest request = (IStoredValueAuthRequest)argRequest;
        List<IAuthInfoField> fields = new LinkedList<IAuthInfoField>();
        
        IFormattable merchantNumber = getMerchantNumber();
        if (merchantNumber != null && merchantNumber != IFormattable.EMPTY) {
            fields.add(new AuthInfoField("merchantNumber", FF.getTranslatable("_ajbGiftCardAuthMerchantNumber"),
                merchantNumber));
        }
        fields.add(new AuthInfoField("accountNumber", FF.getTranslatable("_ajbGiftCardManualAuthAcctNbr"),
            FF.getLiteral(request.getAccountId())));
        fields.add(new AuthInfoField("transactionType", FF.getTranslatable("_ajbGiftCardManualTranType"),
            getTranTypeFormattable(request)));
        String stan = getBankReferenceNumber(request);
        if(!StringUtils.isEmpty(stan)) {
            fields.add(new AuthInfoField("stan", FF.getTranslatable("_ajbGiftCardManualSTAN"),
                FF.getLiteral(stan)));
        }
        // The amount is shown as a read-only field only when the operator cannot edit it. It is
        // formatted as money, in the request's currency when getAmount could resolve one.
        if (!isManualAuthAmountEditable()) {
            fields.add(new AuthInfoField("amount", FF.getTranslatable("_ajbGiftCardManualAuthAmount"),
                FF.getSimpleFormattable(getAmount(request), FormatterType.MONEY)));
        }
        
        return fields.toArray(new IAuthInfoField[fields.size()]);
    }
    
    protected IStoredValueManualAuthValidator getManualAuthValidator() {
        // The validator is created on the first call and cached, so later calls return the same
        // instance.
        if (manualAuthValidator_ == null) {
            manualAuthValidator_ = makeManualAuthValidator();
        }
        return manualAuthValidator_;
    }
    
    @Override
    protected String[] getMessageKeyManual(IAuthRequest argRequest) {
        // Balance requests get the offline-balance key instead of the inherited manual-auth keys;
        // handleManual uses this key for its failure message.
        if (argRequest instanceof AjbGiftCardBalanceRequest) {
            return new String[] {MESSAGE_KEY_BALANCE_INQUIRY_OFFLINE};
        }
        else {
            return super.getMessageKeyManual(argRequest);
        }
    }
    
    protected IFormattable getTranTypeFormattable(IStoredValueAuthRequest argRequest) {
        //use tender usage code type if available
        if (argRequest instanceof ITenderAuthRequest) {
            TenderUsageCodeType tenderUsageCode = ((ITenderAuthRequest)argRequest).getTenderUsageCode();
            if (tenderUsageCode != null) {
                return tenderUsageCode;
            }
        }
        //otherwise use standard request type
        return argRequest.getRequestType();
    }
    
    @Override
    protected IAuthResponse handleManual(ITenderAuthRequest argRequest) {
        // A balance inquiry cannot be authorized by hand, so it fails immediately with the
        // balance-offline key.
        if (argRequest instanceof AjbGiftCardBalanceRequest) {
            return getFailedResponse(argRequest, argRequest, getMessageKeyManual(argRequest));
        }
        IAuthResponse authResponse = super.handleManual(argRequest);
        
        // Only a success response is adjusted. The validator checks the entered authorization code
        // again, and its approved amount replaces the amount on the response.
        if (authResponse instanceof AuthSuccessResponse) {
            String authorizationCode = authResponse.getAuthorizationCode();
            IStoredValueManualAuthResult result = getManualAuthValidator().validate((IStoredValueAuthRequest)argRequest,
                authorizationCode);
            
            AuthSuccessResponse r = (AuthSuccessResponse)authResponse;
            r.setAmount(result.approvedAmount());
            BigDecimal remainingBalance = result.remainingBalance();
            // The balance is applied to the response, and later to the line, only when the
            // validator returns one.
            if (remainingBalance != null) {
                r.setBalance(remainingBalance);
            }
            
            //set the new authed amount and remaining balance amount on the transaction line item
            IVoucherLineItem line = (IVoucherLineItem)argRequest.getLineItem();
            if (remainingBalance != null) {
                line.setUnspentBalanceAmount(remainingBalance);
            }
            setLineAmount(argRequest, line, result.approvedAmount());
            
            //set the face value on issue
            if (argRequest.getRequestType() == AuthRequestType.ISSUE) {
                line.setFaceValueAmount(result.approvedAmount());
            }
        }
        
        return authResponse;
    }
    
    @Override
    protected IAuthResponse handleOffline(ITenderAuthRequest argRequest) {
        // Balance inquiries fail at once when offline instead of taking the inherited offline
        // path.
        if (argRequest instanceof AjbGiftCardBalanceRequest) {
            return getFailedResponse(argRequest, argRequest, new String[] {MESSAGE_KEY_BALANCE_INQUIRY_OFFLINE});
        }
        else {
            return super.handleOffline(argRequest);
        }
    }
    
    protected boolean isValidRequest(ITenderAuthRequest argRequest) {
        // A request without a line is accepted only for a balance inquiry; a request with a line
        // is accepted only if that line is a voucher line.
        if (argRequest.getLineItem() == null) {
            if (argRequest.getRequestType() == AuthRequestType.INQUIRE_BALANCE) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            if (!(argRequest.getLineItem() instanceof IVoucherLineItem)) {
                return false;
            }
            else {
                return true;
            }
        }
    }
    
    protected IStoredValueManualAuthValidator makeManualAuthValidator() {
        IStoredValueManualAuthValidator v;
        try {
            // Loads the class named by the ManualAuthValidator parameter, defaulting to the SVS
            // validator. Any failure to load, cast or instantiate it is logged, and
            // DefaultStoredValueManualAuthValidator is used instead.
            v = (IStoredValueManualAuthValidator)Class.forName(
                getParameters().get("ManualAuthValidator", getDefaultManualAuthValidatorClass().getName()))
                .newInstance();
        }
        catch (Throwable ex) {
            logger_.error("CAUGHT EXCEPTION", ex);
            v = new DefaultStoredValueManualAuthValidator();
        }
        // Both the configured validator and the fallback receive this process's parameters.
        v.setParameters(getParameters());
        return v;
    }
    
    protected boolean validAuthNumber(ITenderAuthRequest argRequest, Object argValue) {
        boolean valid = false;
        
        // A null entry is rejected without calling the validator; otherwise the value's string
        // form is validated and its isValid result is returned.
        if (argValue != null) {
            IStoredValueManualAuthResult results = getManualAuthValidator().validate((IStoredValueAuthRequest)argRequest,
                argValue.toString());
            valid = results.isValid();
        }
        
        return valid;
    }
   
    private void setLineAmount(ITenderAuthRequest argRequest, IVoucherLineItem argLine, BigDecimal argValue) {
        // A redeemed voucher line takes the approved amount as its line amount. A tender line in
        // CHANGE or REFUND status gets the amount negated: an approved 20.00 on a refund becomes
        // -20.00, while any other status keeps 20.00.
        if(argLine instanceof IVoucherRedeemedLineItem) {
            IVoucherRedeemedLineItem voucherLineItem = (IVoucherRedeemedLineItem)argLine;
            if(voucherLineItem instanceof ITenderLineItem) {
                ITenderLineItem tenderLineItem = (ITenderLineItem)voucherLineItem;
                if(TenderStatus.CHANGE.matches(tenderLineItem.getTenderStatusCode())
                    || TenderStatus.REFUND.matches(tenderLineItem.getTenderStatusCode())) {
                    voucherLineItem.setAmount(argValue.negate());
                } else {
                    voucherLineItem.setAmount(argValue);
                }                
                
            } else {
                voucherLineItem.setAmount(argValue);
            }
            
            // Discount voucher lines also take the amount as face value. For a line-item discount,
            // the first non-void line-item-discount modifier on a non-void item that refers to the
            // same discount gets the amount, and the method returns after that one update.
            if(argLine instanceof IVoucherDiscountLineItem) {
                argLine.setFaceValueAmount(argValue);
                IDiscount discount = ((IVoucherDiscountLineItem)argLine).getLineItemDiscount();
                if(DiscountApplicationMethod.LINE_ITEM.getName().equals(discount.getApplicationMethodCode())){
                    List<? extends IRetailTransactionLineItem> items = argLine.getParentTransaction().getLineItemsByTypeCode(LineItemType.ITEM.getName());
        
                    for(IRetailTransactionLineItem retailTransactionLineItem : items) {
                        // Every ITEM line is cast to a sale/return line item.
                        ISaleReturnLineItem item = (ISaleReturnLineItem)retailTransactionLineItem;
                        if(item.getVoid()) {
                            continue;
                        }
                        
                        List<? extends IRetailPriceModifier> discMods = item.getRetailPriceModifierByTypeCode(RetailPriceModifierReasonCode.LINE_ITEM_DISCOUNT.getName());
                        for(IRetailPriceModifier mod : discMods) {
                            if (mod.getVoid()) {
                                continue;
                            }
        
                            if(mod.getDiscount().equals(discount)) {
                                mod.setAmount(argValue);
                                return;
                            }
                        }
                    }
                }
            }
        } else if(argLine instanceof IVoucherSaleLineItem) {
            // A voucher sale line records the approved amount as a price-override modifier with
            // reason AUTHORIZED_AMOUNT and leaves the line's own amount unchanged. If the modifier
            // cannot be created, the error is rethrown as ReflectionException.
            IRetailPriceModifier modifier;
            try {
                modifier = DataFactory.createObject(IRetailPriceModifier.class);
            } catch (Exception ex) {
                throw new ReflectionException(ex);
            }
            modifier.setPriceChangeAmount(argValue);
            modifier.setRetailPriceModifierReasonCode(RetailPriceModifierReasonCode.PRICE_OVERRIDE.getName());
            modifier.setPriceChangeReasonCode("AUTHORIZED_AMOUNT");
            ((IVoucherSaleLineItem)argLine).addRetailPriceModifier(modifier);
        } else {
            // Any other voucher line stores the approved amount only as its face value.
            argLine.setFaceValueAmount(argValue);
        }
   }
}
