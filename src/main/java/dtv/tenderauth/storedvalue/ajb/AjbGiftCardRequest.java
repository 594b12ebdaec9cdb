/*
 * Builds the AJB gift card request from a voucher line item and maps its data onto numbered
 * message fields. The constructor sets a default amount for cash-out from the voucher activity
 * configuration, puts a fixed expiry value on keyed entries and attaches the system trace number.
 * On issue it falls back to the face value amount when no amount is set. Track 2 is written only
 * by loadSensitiveData, and unloadSensitiveData clears both track 2 and the card number. The other
 * stored-value attributes are kept in plain fields with simple accessors.
 */
package dtv.tenderauth.storedvalue.ajb;

import dtv.hardware.events.IAccountInputEvent;
import dtv.pos.iframework.type.TenderUsageCodeType;
import dtv.pos.iframework.type.VoucherActivityCodeType;
import dtv.pos.tender.TenderHelper;
import dtv.pos.tender.voucher.config.ActivityConfig;
import dtv.pos.tender.voucher.config.VoucherConfig;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.ajb.request.AbstractAjbAuthRequest;
import dtv.tenderauth.storedvalue.IStoredValueAuthRequest;
import dtv.tenderauth.storedvalue.svs.StanCalculator;
import dtv.util.NumberUtils;
import dtv.util.StringUtils;
import dtv.util.crypto.EncString;
import dtv.util.temp.InjectionHammer;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.trl.IAuthorizableLineItem;
import dtv.xst.dao.trl.IVoucherLineItem;
import dtv.xst.dao.trl.IVoucherSaleLineItem;

import java.math.BigDecimal;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stored Value request to the AJB Authorization Gateway.<br/>
 *
 */
public class AjbGiftCardRequest extends AbstractAjbAuthRequest implements IStoredValueAuthRequest {
    
    private static final Logger logger_ = LogManager.getLogger(AjbGiftCardRequest.class);
    
    /**
     * Positions of the card number, expiry date, track 2 and trace number in the request's field
     * list.
     */
    private static final int CARD_NUMBER = 13;
    private static final int EXP_DATE = 14;
    private static final int TRACK2 = 15;
    private static final int STAN = 21;
    
    /**
     * InjectionHammer fills this field inside the constructor. getTender and getRequestAmount
     * depend on it, including the cash-out lookup that the constructor makes.
     */
    @Inject
    private TenderHelper _tenderHelper;

    /**
     * retrieve or create a new SVS stan for the given line
     * @param argLine the line for which to obtain
     * @return the SVS defined STAN for the given line
     */
    public static String getSystemTraceNumber(IVoucherLineItem argLine) {
        // The shared StanCalculator computes a trace number only when the line has none, and the
        // result is stored on the line as its bank reference number. Repeated calls for the same
        // line therefore return the same value.
        if (StringUtils.isEmpty(argLine.getBankReferenceNumber())) {
            StanCalculator sc = StanCalculator.getInstance();
            String stan = sc.calculateSystemTraceNumber(argLine);
            argLine.setBankReferenceNumber(stan);
        }
        return argLine.getBankReferenceNumber();
    }
    
    private IAccountInputEvent<?> inputEvent_;
    private String currencyId_;
    private EncString pin_;
    private String previousTransactionId_;
    /**
     * Stays false until setIgnoreFailure is called.
     */
    private boolean ignoreFailure_ = false;
    
    /**
     * ctor
     * @param argType the type of the request
     * @param argLine the line associated to the request
     */
    public AjbGiftCardRequest(AuthRequestType argType, IAuthorizableLineItem argLine) {
        this(argType, argLine, null);
    }
    
    /**
     * ctor
     * @param argType the type of the request
     * @param argLine the line associated to the request
     * @param argTenderUsageCode the tender usage code
     */
    public AjbGiftCardRequest(AuthRequestType argType, IAuthorizableLineItem argLine,
        TenderUsageCodeType argTenderUsageCode) {
        // The literal arguments go to the AJB base request unchanged. Injection is forced right
        // after, so _tenderHelper is ready for the configuration lookups below.
        super(argType, argLine, argTenderUsageCode, "100", "GiftCard");
        InjectionHammer.forceAtInjectProcessing(this);
        // for cash out, put the first configured amount in the request
        if(AuthRequestType.CASH_OUT.equals(argType)){
            BigDecimal requestAmount = getRequestAmount(argLine);
            if(requestAmount != null) {
                this.setAmount(requestAmount);
                this.setField(getAmountField(), getScaledAmountString(requestAmount));
            }
        }
        
        // The line is cast to a voucher line; a null line skips the expiry and trace number setup.
        IVoucherLineItem line = (IVoucherLineItem)argLine;
        if (line != null) {
            // Keyed entries send the fixed value 0000 in the expiry field.
            if (isKeyed(argLine.getEntryMethodCode())) {
                setField(EXP_DATE, "0000");
            }
            setSystemTraceNumber(AjbGiftCardRequest.getSystemTraceNumber(line));
        }
    
        // on issue, use the face value amount when no amount is set yet
        if(argType == AuthRequestType.ISSUE && line instanceof IVoucherSaleLineItem) {
            IVoucherSaleLineItem vsl = (IVoucherSaleLineItem)line;
            BigDecimal faceValueAmount = vsl.getFaceValueAmount();
            if(NumberUtils.isZero(getAmount()) && !NumberUtils.isZero(faceValueAmount)) {
                this.setField(16, getScaledAmountString(faceValueAmount));
                this.setAmount(faceValueAmount);
            }
        }
    }
    
    public EncString getAccountId() {
        // The account id is read back from the card number field. It therefore reflects whatever
        // loadSensitiveData or setAccountId last wrote, and the cleared field after
        // unloadSensitiveData.
        return EncString.valueOf(getField(CARD_NUMBER));
    }
    
    public String getCurrencyId() {
        return currencyId_;
    }
    
    public boolean getIgnoreFailure() {
        return ignoreFailure_;
    }
    
    public IAccountInputEvent<?> getInputEvent() {
        return inputEvent_;
    }
    
    public EncString getPIN() {
        return pin_;
    }
    
    public String getPreviousTransaction() {
        return previousTransactionId_;
    }
    
    public IAuthResponse getResponse(String[] argFields, String argAuthCode) {
        // Responses are built as AjbGiftCardResponse with a reference back to this request and the
        // raw fields.
        return new AjbGiftCardResponse(this, argFields, argAuthCode);
    }
    
    /**
     * Loads sensitive data onto the auth request for packing to the authorization gateway.
     */
    public void loadSensitiveData() {
        // The card number comes from the voucher serial number, and track 2 is unwrapped from the
        // line's EncString. Without a line, nothing is loaded.
        IVoucherLineItem line = (IVoucherLineItem)this.getLineItem();
        
        if (line != null) {
            setField(CARD_NUMBER, line.getSerialNumber());
            
            //set track 2
            setField(TRACK2, EncString.getSensitiveData(line.getTrack2()));
        }
    }
    
    public void setAccountId(EncString argAccountId) {
        // Stores the unwrapped account id in the card number field.
        setField(CARD_NUMBER, EncString.getSensitiveData(argAccountId));
    }
    
    public void setCurrencyId(String argCurrencyId) {
        currencyId_ = argCurrencyId;
    }
    
    public void setIgnoreFailure(boolean argValue) {
        ignoreFailure_ = argValue;
    }
    
    public void setInputEvent(IAccountInputEvent<?> argValue) {
        inputEvent_ = argValue;
    }
    
    public void setPIN(EncString argPIN) {
        pin_ = argPIN;
    }
    
    public void setPreviousTransaction(String argId) {
        previousTransactionId_ = argId;
    }
    
    /**
     * Remove sensitive data from the auth request prior to storing to the database.
     */
    public void unloadSensitiveData() {
        // Clears the card number and track 2; the expiry and trace number fields stay as they were
        // set.
        setField(CARD_NUMBER, null);
        setField(TRACK2, null);
    }
    
    protected String getAuthRequestTypeString(AuthRequestType argType, TenderUsageCodeType argTenderUsageCode) {
        // Maps the request type to the AJB transaction name. Void types map to the opposite
        // direction: VOID_TENDER is sent as Issue and VOID_ACTIVATE as Redeem. Any type not listed
        // is logged and sent as Cancel, and the tender usage code is not consulted.
        if (AuthRequestType.ISSUE == argType || AuthRequestType.RELOAD == argType || AuthRequestType.ACTIVATE == argType) {
            return "Issue";
        }
        else if (AuthRequestType.INQUIRE_BALANCE == argType) {
            return "BalanceInquiry";
        }
        else if (AuthRequestType.TENDER == argType) {
            return "Sale";
        }
        else if (AuthRequestType.CASH_OUT == argType) {
            return "Redeem";
        }
        else if (AuthRequestType.AUTH_STATUS == argType) {
            return "AuthInquiry";
        }
        else if (AuthRequestType.VOID_ACTIVATE == argType || AuthRequestType.VOID_RELOAD == argType) {
            return "Redeem";
        }
        else if (AuthRequestType.VOID_TENDER == argType) {
            return "Issue";
        }
        else if (AuthRequestType.VOID_CASH_OUT == argType) {
            return "Issue";
        }
        else if (AuthRequestType.REVERSE == argType) {
            return "Cancel";
        }
        else {
            logger_.warn("unexpected request type: " + argType.getName() + "; using 'Cancel'");
            return "Cancel";
        }
    }
    
    @Override
    protected ITender getTender(IAuthorizableLineItem argLineItem) {
        // For voucher lines, the tender is taken from the voucher configuration. The activity
        // config for the line's voucher type and activity code gives the tender id and source
        // description.
        if (argLineItem instanceof IVoucherLineItem) {
            IVoucherLineItem lineItem = (IVoucherLineItem)argLineItem;
            String voucherType = lineItem.getVoucherTypeCode();
            VoucherConfig vc = _tenderHelper.getVoucherRootConfig().getVoucherConfig(voucherType);
            VoucherActivityCodeType activity = VoucherActivityCodeType.valueOf(lineItem.getActivityCode());
            ActivityConfig ac = vc.getActivityConfig(activity);
            return _tenderHelper.getTender(ac.getTenderId(), ac.getSourceDescription());
        }
        else {
            return super.getTender(argLineItem);
        }
    }
    
    protected void setSystemTraceNumber(String stan) {
        // An empty trace number leaves the field unset; otherwise it is sent with the *stan=
        // prefix, so 123456 becomes *stan=123456.
        if(!StringUtils.isEmpty(stan)) {
            setField(STAN, "*stan=" + stan);
        }
    }

    /**
     * @return the first configured amount of the line's voucher activity if it is positive, otherwise null
     */
    private BigDecimal getRequestAmount(IAuthorizableLineItem argLineItem) {
        // Reads the same voucher and activity configuration as getTender, but looks only at the
        // first available amount. A missing or empty list, or a first amount that is zero or
        // negative, yields null. For example, amounts 10, 25, 50 give 10, and amounts 0, 25 give
        // null.
        IVoucherLineItem lineItem = (IVoucherLineItem)argLineItem;
        String voucherType = lineItem.getVoucherTypeCode();
        VoucherConfig vc = _tenderHelper.getVoucherRootConfig().getVoucherConfig(voucherType);
        VoucherActivityCodeType activity = VoucherActivityCodeType.valueOf(lineItem.getActivityCode());
        ActivityConfig ac = vc.getActivityConfig(activity);
        BigDecimal[] amounts = ac.getAvailableAmounts();
        BigDecimal amount = null;
        if (amounts != null && amounts.length > 0 && amounts[0].compareTo(BigDecimal.ZERO) > 0) {
            amount = amounts[0];
        }
        return amount;
    }

}
