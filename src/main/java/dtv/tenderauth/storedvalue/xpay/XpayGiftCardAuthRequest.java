/*
 * Builds a stored value (gift card) authorization request for the Xpay host from a voucher line
 * item. The constructor copies the card verification value and the original-transaction references
 * of tender or sale voucher lines into request fields, and flags a merchandise return for
 * merchandise credit cards in blind or unverified returns. loadSensitiveData puts the account
 * number and plain track data into parameters, and unloadSensitiveData clears them, so loading
 * must come before the request is sent and unloading after. setInputEvent records account, track
 * and swipe-flag data from an input event, and getRepollResponse turns a failed reload into an
 * activation request.
 */
package dtv.tenderauth.storedvalue.xpay;

import dtv.hardware.events.IAccountInputEvent;
import dtv.hardware.msr.MsrSwipe;
import dtv.hardware.types.HardwareType;
import dtv.pos.iframework.hardware.IInput;
import dtv.pos.iframework.type.TenderUsageCodeType;
import dtv.pos.iframework.type.VoucherActivityCodeType;
import dtv.pos.register.returns.ReturnManager;
import dtv.pos.register.returns.ReturnType;
import dtv.pos.tender.TenderHelper;
import dtv.pos.tender.voucher.config.ActivityConfig;
import dtv.pos.tender.voucher.config.VoucherConfig;
import dtv.tenderauth.AuthFactory;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.IAuthProcess;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.IRepollableRequest;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.event.RepollResponse;
import dtv.tenderauth.impl.xpay.AbstractXpayAuthRequest;
import dtv.tenderauth.storedvalue.IStoredValueAuthRequest;
import dtv.util.NumberUtils;
import dtv.util.StringUtils;
import dtv.util.crypto.EncString;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.trl.IAuthorizableLineItem;
import dtv.xst.dao.trl.IVoucherLineItem;
import dtv.xst.dao.trl.IVoucherSaleLineItem;
import dtv.xst.dao.ttr.IVoucherTenderLineItem;

import java.math.BigDecimal;

import javax.inject.Inject;

public class XpayGiftCardAuthRequest extends AbstractXpayAuthRequest implements IStoredValueAuthRequest,
        IRepollableRequest {

    /**
     * Suffix of the tender's auth method code that makes loadSensitiveData build the account
     * number from track 2 instead of using the line's serial number.
     */
    private static final String FDMS = "FDMS";

    /**
     * Starts at 0 and is only read and written through the transaction sequence accessors.
     */
    private long transactionSequence_ = 0;

    private IAccountInputEvent<?> swipeEvent_;
    private String currencyId_;
    private String previousTransactionId_;
    /**
     * Defaults to false and is exposed through getIgnoreFailure and setIgnoreFailure.
     */
    boolean ignoreFailure_;
    
    @Inject
    private ReturnManager _returnManager;

    private @Inject TenderHelper _tenderHelper;

    public XpayGiftCardAuthRequest(AuthRequestType argType, IAuthorizableLineItem argLineItem) {
        this(argType, argLineItem, null);
    }

    public XpayGiftCardAuthRequest(AuthRequestType argType, IAuthorizableLineItem argLineItem, TenderUsageCodeType argTenderUsageCode) {
        super(argType, argLineItem, argTenderUsageCode);
        // A line item that is not a voucher line throws ClassCastException here, while a null line
        // item skips all of the setup below.
        IVoucherLineItem voucherLine = (IVoucherLineItem) argLineItem;

        if (voucherLine != null) {
            // This also increments the CID entry count, so every constructed request counts one
            // entry.
            setVerificationField(argLineItem);
            setCardSwipedFlag(argLineItem);
            // The voucher type code must not be null here; the comparison ignores case.
            if (voucherLine.getVoucherTypeCode().equalsIgnoreCase("MERCHANDISE_CREDIT_CARD")) {
                ReturnType returnType = _returnManager.getCurrentReturnType();
                // Only BLIND and UNVERIFIED return types set merchandiseReturn to Y; any other
                // type leaves the field unset.
                if(ReturnType.BLIND.equals(returnType) || ReturnType.UNVERIFIED.equals(returnType)){
                    setRequestField("merchandiseReturn", "Y");
                }
            }
            String origLocalDateTime = null;
            String origTransDateTime = null;
            String origSTAN = null;
            String origRespCode = null;
            String merchantCatCode = null;
            // Tender lines and sale lines expose the same original-transaction getters on
            // different interfaces, so each is read through its own cast; any other voucher line
            // leaves all five values null and no field is set.
            if (argLineItem instanceof IVoucherTenderLineItem) {
                IVoucherTenderLineItem voucherTenderLine = (IVoucherTenderLineItem) argLineItem;
                origLocalDateTime = voucherTenderLine.getOrigLocalDateTime();
                origTransDateTime = voucherTenderLine.getOrigTransmissionDateTime();
                origSTAN = voucherTenderLine.getOrigSTAN();
                origRespCode = voucherTenderLine.getAdjudicationCode();
                merchantCatCode = voucherTenderLine.getMerchantCategoryCode();
            } else if (argLineItem instanceof IVoucherSaleLineItem) {
                IVoucherSaleLineItem voucherSaleLineItem = (IVoucherSaleLineItem) argLineItem;
                origLocalDateTime = voucherSaleLineItem.getOrigLocalDateTime();
                origTransDateTime = voucherSaleLineItem.getOrigTransmissionDateTime();
                origSTAN = voucherSaleLineItem.getOrigSTAN();
                origRespCode = voucherSaleLineItem.getAdjudicationCode();
                merchantCatCode = voucherSaleLineItem.getMerchantCategoryCode();
                // Only sale lines set the amount parameter, using the base extended price
                // formatted with the inherited money format.
                setParameter("amount", moneyFormat_.format(voucherSaleLineItem.getBaseExtendedPrice()));
            }
            // Null or empty values are skipped, so the request never carries a blank
            // original-reference field.
            if (!(StringUtils.isEmpty(origLocalDateTime))) {
                setRequestField("OrigLocalDateTime", origLocalDateTime);
            }
            if (!(StringUtils.isEmpty(origTransDateTime))) {
                setRequestField("OrigTransmissionDateTime", origTransDateTime);
            }
            if (!(StringUtils.isEmpty(origSTAN))) {
                setRequestField("OrigSTAN", origSTAN);
            }
            if (!(StringUtils.isEmpty(origRespCode))) {
                setRequestField("OrigResponseCode", origRespCode);
            }
            if (!(StringUtils.isEmpty(merchantCatCode))) {
                setRequestField("MerchantCategoryCode", merchantCatCode);
            }
        }
    }

    @Override
    public EncString getAccountId() {
        // Reads the EncString field written by setAccountId, which setInputEvent also calls.
        return (EncString) getRequestField("accountNumber");
    }

    @Override
    public String getCurrencyId() {
        return currencyId_;
    }

    @Override
    public boolean getIgnoreFailure() {
        return ignoreFailure_;
    }

    @Override
    public IAccountInputEvent<?> getInputEvent() {
        return swipeEvent_;
    }

    @Override
    public EncString getPIN() {
        return (EncString) getRequestField("pin");
    }

    @Override
    public String getPreviousTransaction() {
        return previousTransactionId_;
    }

    /**
     * The request type is taken from the response's request, not from this object, and the
     * replacement request is built for this request's line item and tender usage code.
     */
    public IAuthResponse getRepollResponse(IAuthProcess argAuthProcess, IAuthResponse argResponse) {
        // A failed RELOAD is repolled as an activation. Other responses are returned unchanged.
        boolean rechargeFailed = argResponse.getRequest().getRequestType().equals(AuthRequestType.RELOAD)
                && !argResponse.isSuccess();
        if (!rechargeFailed) {
            return argResponse;
        }
        IAuthRequest newRequest = AuthFactory.getInstance().makeAuthRequest(AuthRequestType.ACTIVATE, getLineItem(),
                getTenderUsageCode(), true);
        // The RepollResponse pairs this request and the new activation request with the auth
        // process that received the failed reload.
        return new RepollResponse(argAuthProcess, this, newRequest);
    }

    @Override
    public long getTransactionSequence() {
        return transactionSequence_;
    }

    public void loadSensitiveData() {
        // Non-voucher line items load nothing, leaving the parameters unchanged.
        if (getLineItem() instanceof IVoucherLineItem) {
            IVoucherLineItem voucherLineItem = (IVoucherLineItem) getLineItem();
            // Subclasses may override this lookup; the balance request uses its own version.
            ITender tender = getTender(getLineItem());
            String track2 = EncString.getSensitiveData(voucherLineItem.getTrack2());
            // The account number is rebuilt only when a tender is found, its auth method code ends
            // with FDMS and track 2 is not empty; otherwise the line's serial number is sent.
            if (tender != null && tender.getOptions().getAuthMethodCode().endsWith(FDMS)
                    && !StringUtils.isEmpty(track2)) {
                // Build the account number from the track 2 discretionary data and account digits
                StringBuffer accountNumber = new StringBuffer();
                int track2Length = track2.length();
                // Track 2 must be at least 15 characters or a substring call throws. The result is
                // three characters of the last eight, then characters 6 to 14, then the last four.
                // For a track ending in ABCDWXYZ this gives ACD, the nine account digits, then
                // WXYZ: 16 characters.
                int extractionStartPoint = track2Length - 8;
                String discretionaryData = track2.substring(extractionStartPoint, track2Length);
                String partialSerialNumber = getPartialSerialNumber(discretionaryData);
                String partialAccountNumber = track2.substring(6, 15);
                String checkSum = discretionaryData.substring(4, 8);
                accountNumber.append(partialSerialNumber);
                accountNumber.append(partialAccountNumber);
                accountNumber.append(checkSum);
                // The built number overwrites the line item's serial number, so later reads of the
                // line see it too.
                voucherLineItem.setSerialNumber(accountNumber.toString());
                setParameter("accountNumber", accountNumber.toString());

            } else {
                setParameter("accountNumber", voucherLineItem.getSerialNumber());
            }

            // Get swipe data from Voucher
            if (!EncString.isEmpty(voucherLineItem.getTrack1())) {
                setParameter("track1Data", EncString.getSensitiveData(voucherLineItem.getTrack1()));
            }
            if (!EncString.isEmpty(voucherLineItem.getTrack2())) {
                setParameter("track2Data", EncString.getSensitiveData(voucherLineItem.getTrack2()));
            }
        }
    }

    /**
     * Stores the re-entered CID on the line, and setVerificationField counts the new entry and
     * refreshes the CID parameter before the host list is reset.
     */
    public void processReenteredCid(EncString argCid) {
        IVoucherLineItem voucherLine = (IVoucherLineItem) getLineItem();
        voucherLine.setCid(argCid);
        setVerificationField(voucherLine);
        getHostList().reset();
    }

    @Override
    public void setAccountId(EncString argAccountId) {
        // Null or empty account IDs are ignored, so an existing account number is never
        // overwritten with an empty one.
        if (!EncString.isEmpty(argAccountId)) {
            setRequestField("accountNumber", argAccountId);
        }
    }

    @Override
    public void setCurrencyId(String currencyId) {
        currencyId_ = currencyId;
    }

    @Override
    public void setIgnoreFailure(boolean argValue) {
        ignoreFailure_ = argValue;
    }

    @Override
    public void setInputEvent(IAccountInputEvent<?> argValue) {
        swipeEvent_ = argValue;
        if (argValue != null) {
            IInput input = argValue.getInputData();
            // setAccountId drops an empty account number from the event.
            setAccountId(argValue.getAccountNumber());
            if (input instanceof MsrSwipe) {
                MsrSwipe swipe = (MsrSwipe) input;
                EncString track1 = swipe.getFullTrack1Data();
                EncString track2 = swipe.getFullTrack2Data();
                if (!EncString.isEmpty(track1)) {
                    setRequestField("track1Data", track1);
                }
                if (!EncString.isEmpty(track2)) {
                    setRequestField("track2Data", track2);
                }
            }
            if (HardwareType.KEYBOARD.equals(input.getSourceType())) {
                setRequestField("cardSwipedFlag", "N");
            } else {
                setRequestField("cardSwipedFlag", "Y");
            }
        } else {
            setRequestField("cardSwipedFlag", "N");
        }
    }

    @Override
    public void setPIN(EncString argPIN) {
        setRequestField("pin", argPIN);
    }

    @Override
    public void setPreviousTransaction(String argId) {
        previousTransactionId_ = argId;
    }

    @Override
    public void setTransactionSequence(long argTransSeq) {
        transactionSequence_ = argTransSeq;
    }

    public void unloadSensitiveData() {
        // Clears the three parameters that loadSensitiveData fills.
        setParameter("accountNumber", null);
        setParameter("track1Data", null);
        setParameter("track2Data", null);
    }

    /**
     * Returns whether the voucher line item carries Track 1 or Track 2 data.
     * */
    protected boolean doesSwipeDataExist() {
        // Assumes a voucher line item; any other type throws ClassCastException.
        IVoucherLineItem voucherLine = (IVoucherLineItem) getLineItem();
        return !EncString.isEmpty(voucherLine.getTrack1()) || !EncString.isEmpty(voucherLine.getTrack2());
    }

    protected BigDecimal getAmount(AuthRequestType argType, IAuthorizableLineItem argLineItem) {
        // Returns the absolute value, so a return line of -25.00 is sent as 25.00; a null line or
        // a null amount gives zero.
        if (argLineItem != null) {
            BigDecimal amt = argLineItem.getAmount();
            if (amt != null) {
                return amt.abs();
            }
        }
        return NumberUtils.ZERO;
    }

    protected ITender getTender(IAuthorizableLineItem argLineItem) {
        // The voucher type comes from the attached voucher when there is one, otherwise from the
        // line's own code. The activity code must name a VoucherActivityCodeType constant or
        // valueOf throws IllegalArgumentException.
        IVoucherLineItem lineItem = (IVoucherLineItem) argLineItem;
        String voucherType = lineItem.getVoucher() != null ? lineItem.getVoucher().getVoucherTypeCode() : lineItem.getVoucherTypeCode();
        VoucherConfig vc = _tenderHelper.getVoucherRootConfig().getVoucherConfig(voucherType);
        VoucherActivityCodeType activity = VoucherActivityCodeType.valueOf(lineItem.getActivityCode());
        ActivityConfig ac = vc.getActivityConfig(activity);
        return _tenderHelper.getTender(ac.getTenderId(), ac.getSourceDescription());
    }

    protected void setVerificationField(IAuthorizableLineItem argLineItem) {
        // The CID entry count goes up on every call, even when the line has no CID; the CID
        // parameter is set only when one is present.
        incrementCidEntryCount();
        IVoucherLineItem voucherLine = (IVoucherLineItem) argLineItem;
        EncString cid = voucherLine.getCid();
        if (!EncString.isEmpty(cid)) {
            setParameter("CID", EncString.getSensitiveData(cid));
        }
    }

    /**
     * @param argDiscretionaryData
     * @return partial serial number
     */
    private String getPartialSerialNumber(String argDiscretionaryData) {
        // Takes characters 0, 2 and 3, skipping 1, so the input needs at least four characters;
        // ABCDWXYZ gives ACD.
        StringBuffer partialSerialNum = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            if (i == 1) {
                continue;
            }
            partialSerialNum.append(argDiscretionaryData.charAt(i));
        }
        return partialSerialNum.toString();
    }
}
