package dtv.tenderauth.storedvalue.relate;

import dtv.data2x.DataServiceUtils;
import dtv.hardware.events.IAccountInputEvent;
import dtv.hardware.msr.MsrSwipe;
import dtv.hardware.types.HardwareType;
import dtv.i18n.FormattableFactory;
import dtv.i18n.IFormattable;
import dtv.i18n.OutputContextType;
import dtv.pos.iframework.ILocationFactory;
import dtv.pos.iframework.hardware.IInput;
import dtv.pos.iframework.security.StationState;
import dtv.pos.iframework.type.TenderUsageCodeType;
import dtv.pos.iframework.type.VoucherActivityCodeType;
import dtv.pos.tender.TenderHelper;
import dtv.pos.tender.voucher.config.ActivityConfig;
import dtv.pos.tender.voucher.config.VoucherConfig;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.ITenderAuthRequest;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.AbstractAuthRequest;
import dtv.tenderauth.storedvalue.IStoredValueAuthRequest;
import dtv.util.DateUtils;
import dtv.util.StringUtils;
import dtv.util.ThreadSafeFormat;
import dtv.util.config.ConfigUtils;
import dtv.util.crypto.EncString;
import dtv.util.temp.InjectionHammer;
import dtv.xst.crm.relate.impl.cust.ValueHelper;
import dtv.xst.dao.loc.IRetailLocation;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.trl.IAuthorizableLineItem;
import dtv.xst.dao.trl.IVoucherLineItem;
import dtv.xst.dao.trn.IPosTransaction;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RelateGiftCardAuthRequest extends AbstractAuthRequest implements IStoredValueAuthRequest, ITenderAuthRequest
{
  private static final String YES_FLAG = "Y";
  /**
   * US symbols keep '.' as the decimal separator whatever the default locale is. With no grouping,
   * 1234.5 formats as "1234.50".
   */
  protected static final Format moneyFormat_ = ThreadSafeFormat.getDecimalInstance("0.00", DecimalFormatSymbols.getInstance(Locale.US));

  private static final Logger logger_ = LogManager.getLogger(RelateGiftCardAuthRequest.class);
  private static final FormattableFactory FF = FormattableFactory.getInstance();
  private static final IFormattable tenderDescription_ = FF.getTranslatable("_relateGiftCard");
  private String currencyId_;
  private long transactionSequence_ = 0L;
  private IAccountInputEvent<?> swipeEvent_;
  private boolean ignoreFailure_;
  private String previousTransactionId_;
  private ITender tender_;
  private Map<RelateField, Throwable> callingInfo_ = new HashMap<>();
  private Map<RelateField, Object> fields_ = new HashMap<>();
  private TenderUsageCodeType tenderUsageCode_;


  @Inject
  private StationState _stationState;

  @Inject
  private ILocationFactory _locationFactory;

  @Inject
  private TenderHelper _tenderHelper;

  /**
   * Constructor
   *
   * @param argAuthType
   * @param argLineItem
   */
  public RelateGiftCardAuthRequest(AuthRequestType argAuthType, IAuthorizableLineItem argLineItem)
  {
    this(argAuthType, argLineItem, null);
  }

  /**
   * Constructor <br>
   *
   * @param argAuthType
   * @param argLineItem
   * @param argTenderUsageCode
   */
  public RelateGiftCardAuthRequest(AuthRequestType argAuthType, IAuthorizableLineItem argLineItem,
      TenderUsageCodeType argTenderUsageCode)
  {
    super(argAuthType, argLineItem);

    // The @Inject fields are still unset when the constructor body starts, so this call must come
    // before any use of _locationFactory, _stationState or _tenderHelper below, including
    // getTender on the next lines.
    InjectionHammer.forceAtInjectProcessing(this); // get our @Injects fulfilled.

    IVoucherLineItem voucherLine = (IVoucherLineItem)argLineItem;
    tenderUsageCode_ = argTenderUsageCode;
    tender_ = getTender(argLineItem);

    // The cast above turns a null line item into null, so line-based fields are set only when a
    // line item is given.
    if (voucherLine != null)
    {
      setVerificationField(argLineItem);
      // The flag is taken from the line's entry method code here, and any later setInputEvent call
      // overwrites it.
      setCardSwipedFlag(argLineItem);
    }

    // Looked up every time, but used only when there is neither a parent transaction nor a line
    // item.
    IRetailLocation store = _locationFactory.getStoreById(_stationState.getRetailLocationId());
    IPosTransaction transaction = null;
    if (argLineItem == null)
    {
      transaction = null;
    }
    else
    {
      transaction = argLineItem.getParentTransaction();
      setRequestField(RelateField.AUTHORIZATION_CODE, argLineItem.getAuthorizationCode());
      setRequestField(RelateField.BANK_REFERENCE_NUMBER, argLineItem.getBankReferenceNumber());
    }

    // Transaction date and time
    Date tranTime = DateUtils.getNewDate();
    setRequestField(RelateField.TRANSACTION_DATE_TIME, tranTime);

    // Add Common fields

    // Store location id
    // Reg number
    // transaction number

    if (transaction != null)
    {
      setRequestField(RelateField.STORE_ID, Long.toString(transaction.getRetailLocationId()));
      setRequestField(RelateField.TRANSACTION_ID, Long.toString(transaction.getTransactionSequence()));
      setRequestField(RelateField.REGISTER_NUMBER, Long.toString(transaction.getWorkstationId()));

    }
    else if (argLineItem != null)
    {
      setRequestField(RelateField.TRANSACTION_ID, Long.toString(argLineItem.getTransactionSequence()));
      setRequestField(RelateField.STORE_ID, Long.toString(argLineItem.getRetailLocationId()));
      setRequestField(RelateField.REGISTER_NUMBER, Long.toString(argLineItem.getWorkstationId()));
    }
    else
    {
      setRequestField(RelateField.STORE_ID, Long.toString(store.getRetailLocationId()));
      setRequestField(RelateField.REGISTER_NUMBER, Integer.toString(_stationState.getWorkstationId()));
    }

    // business date
    setRequestField(RelateField.BUSINESS_DATE, getBusinessDate(argLineItem));

    //sale associate id
    String userId = DataServiceUtils.toSafeString(_stationState.getSystemUser().getOperatorId());

    // trim turns an empty security id into null, and a null value removes ASSOCIATE_ID, so
    // getOperatorId then returns null.
    setRequestField(RelateField.ASSOCIATE_ID, trim(ValueHelper.getInstance().getRelateSecurityId(userId)));

    // Both the amount and the AMOUNT field are kept as absolute values, so a negative amount of
    // -25.5 is stored as 25.5 and sent as "25.50".
    BigDecimal amt = this.getAmount();
    if (amt != null)
    {
      setAmount(amt.abs());
      setRequestField(RelateField.AMOUNT, moneyFormat_.format(amt.abs()));
    }

    if (tender_ != null)
    {
      // tender id
      setRequestField(RelateField.TENDERID, tender_.getTenderId());

    }

  }

  @Override
  public EncString getAccountId()
  {
    return (EncString)getRequestField(RelateField.ACCOUNT_NUMBER);
  }

  /**
   * Gets the AccountNumber
   *
   * @return
   */
  public EncString getAccountNumber()
  {
    EncString acctNum = null;
    Object acctNumObj = getRequestField(RelateField.ACCOUNT_NUMBER);
    if (acctNumObj instanceof EncString)
    {
      acctNum = (EncString)acctNumObj;
    }

    return acctNum;
  }

  /**
   * getAuthCode
   * @return
   */
  public String getAuthCode()
  {
    String authCode = null;
    Object authCodeObj = getRequestField(RelateField.AUTHORIZATION_CODE);
    if (authCodeObj != null)
    {
      authCode = (String)authCodeObj;
    }

    return authCode;
  }

  /**
   * getBusinessDate
   * @return
   */
  public Date getBusinessDate()
  {
    Object businessDateObj = getRequestField(RelateField.BUSINESS_DATE);
    Date businessDate = null;
    if (businessDateObj != null)
    {
      businessDate = (Date)businessDateObj;
    }

    return businessDate;
  }

  /**
   * getCardSwipedFlag
   * @return
   */
  public boolean getCardSwipedFlag()
  {
    Object cardSwipedFlagObj = getRequestField(RelateField.CARD_SWIPED_FLAG);
    boolean cardSwipedFlag = false;
    if (cardSwipedFlagObj != null)
    {
      // Only an exact, case-sensitive "Y" counts as swiped. A missing field reads as false.
      cardSwipedFlag = ((String)cardSwipedFlagObj).equals(YES_FLAG);
    }

    return cardSwipedFlag;
  }

  public String getCurrencyId()
  {
    return currencyId_;
  }

  /**
   * Returns whether a failure of this request should be ignored.
   *
   * @return boolean
   */
  public boolean getIgnoreFailure()
  {
    return ignoreFailure_;
  }

  public IAccountInputEvent<?> getInputEvent()
  {
    return swipeEvent_;
  }

  @Override
  public String[] getMessageKeys(IAuthResponse argResponse)
  {
    // Builds the key from the prefix and the action code, for example "ACTION_CODE_" plus the
    // code. The response must be a RelateAuthResponse.
    return new String[] {getMessageIdPrefix(argResponse) + ((RelateAuthResponse)argResponse).getActionCode()};
  }

  /**
   * getOperatorId
   * @return
   */
  public String getOperatorId()
  {
    String operatorId = null;
    Object operatorIdObj = getRequestField(RelateField.ASSOCIATE_ID);
    if (operatorIdObj != null)
    {
      operatorId = (String)operatorIdObj;
    }

    return operatorId;
  }

  /**
   * Gets the PIN
   *
   * @return
   */
  public EncString getPIN()
  {
    // The field holds an EncString when set through setPIN, or a String when set through
    // setParameter. A String is wrapped before it is returned.
    if (getRequestField(RelateField.PIN) instanceof EncString)
    {
      return  (EncString) getRequestField(RelateField.PIN);
    }
    else
    {
      return EncString.valueOf((String)getRequestField(RelateField.PIN));
    }
  }

  public String getPreviousTransaction()
  {
    return previousTransactionId_;
  }

  /**
   * getRegisterNumber
   * @return
   */
  public String getRegisterNumber()
  {
    String regNum = null;
    Object regNumObj = getRequestField(RelateField.REGISTER_NUMBER);
    if (regNumObj != null)
    {
      regNum = (String)regNumObj;
    }

    return regNum;
  }

  /**
   * Gets the number of retries as set by the configuration. Cannot be over 3.
   * @return
   */
  public int getRetryLimit()
  {
    // Defaults to 1 when the field is absent or not numeric, and values above 3 are capped at 3.
    // There is no lower bound, so 0 or a negative value is returned as it is.
    Object retryLimitObj = getRequestField(RelateField.RETRYLIMIT);
    int numOfRetry = 1;
    if (retryLimitObj != null)
    {
      try
      {
        numOfRetry = Integer.parseInt((String)retryLimitObj);
        if (numOfRetry > 3)
        {
          logger_.warn("Maximum retry limit is 3 but got " + numOfRetry + ".Defaulting to 3");
          numOfRetry = 3;
        }
      }
      catch (NumberFormatException ex)
      {
        logger_.warn("RetryLimit parameter should be numeric, defaulting to 1. Configuration value is " + retryLimitObj);
      }
    }

    return numOfRetry;
  }

  /**
   * getStoreId
   * @return
   */
  public String getStoreId()
  {
    String storeId = null;
    Object storeIdObj = getRequestField(RelateField.STORE_ID);
    if (storeIdObj != null)
    {
      storeId = (String)storeIdObj;
    }

    return storeId;
  }

  /**
   * Gets the tender object.
   * @return the tender
   */
  public ITender getTender()
  {
    return tender_;
  }

  /**
   * Methods allows access to the Tender description.
   * @return the tender's description, or the default gift card description when there is no tender
   */
  public String getTenderDescription()
  {
    if (tender_ == null)
    {
      return tenderDescription_.toString(OutputContextType.VIEW);
    }
    return tender_.getDescription();
  }

  /**
   * Method is used to return Tender Usage code type. This type is used to indicate what is the purpose of tendering process.
   *
   * @return
   */
  public TenderUsageCodeType getTenderUsageCode()
  {
    return tenderUsageCode_;
  }

  /**
   * getTransactionDateTime
   * @return
   */
  public Date getTransactionDateTime()
  {
    Object tranDateObj = getRequestField(RelateField.TRANSACTION_DATE_TIME);
    Date tranDate = null;
    if (tranDateObj != null)
    {
      tranDate = (Date)tranDateObj;
    }

    return tranDate;
  }

  /**
   * getTransactionId
   * @return
   */
  public String getTransactionId()
  {
    String transId = null;
    Object transIdObj = getRequestField(RelateField.TRANSACTION_ID);
    if (transIdObj != null)
    {
      transId = (String)transIdObj;
    }

    return transId;
  }

  /**
   * get the transaction sequence
   *
   * @return
   */
  public long getTransactionSequence()
  {
    return transactionSequence_;
  }

  /**
   * isPartialApprovalAllowed
   * @return
   */
  public boolean isPartialApprovalAllowed()
  {
    boolean allowed = false;
    Object partialApprovalObject = getRequestField(RelateField.ACCEPTPARTIALAUTH);
    // Unlike the swiped flag, this match ignores case, so "y" also allows partial approval.
    if (partialApprovalObject != null && YES_FLAG.equalsIgnoreCase((String)partialApprovalObject))
    {
      allowed = true;
    }

    return allowed;
  }

  /**
   * Sets the Account ID.
   *
   * @param argAccountId account identifier
   */
  @Override
  public void setAccountId(EncString argAccountId)
  {
    // An empty account id is ignored, so any earlier account number stays in place instead of
    // being cleared.
    if (!EncString.isEmpty(argAccountId))
    {
      setRequestField(RelateField.ACCOUNT_NUMBER, argAccountId);
    }
  }

  @Override
  public void setCurrencyId(String argCurrencyId)
  {
    currencyId_ = argCurrencyId;
  }

  /**
   * @param argValue if true, failures of this request are ignored.
   */
  @Override
  public void setIgnoreFailure(boolean argValue)
  {
    ignoreFailure_ = argValue;
  }

  @Override
  public void setInputEvent(IAccountInputEvent<?> argValue)
  {
    swipeEvent_ = argValue;

    if (argValue != null)
    {
      IInput input = argValue.getInputData();
      setAccountId(argValue.getAccountNumber());

      // Track data is recorded only for magnetic stripe swipes. Empty tracks are skipped, which
      // leaves earlier track data untouched.
      if (input instanceof MsrSwipe)
      {
        MsrSwipe swipe = (MsrSwipe)input;
        EncString track1 = swipe.getFullTrack1Data();
        EncString track2 = swipe.getFullTrack2Data();

        if (!EncString.isEmpty(track1))
        {
          setRequestField(RelateField.TRACK1_DATA, track1);
        }
        if (!EncString.isEmpty(track2))
        {
          setRequestField(RelateField.TRACK2_DATA, track2);
        }
      }

      // CARDSWIPED is a flag to indicate if the card was swiped physically.
      // If the input originates from a keyboard, the following flag will be set to 'N'.
      // Otherwise it will be set to 'Y'.
      if (HardwareType.forUse("KEYBOARD", "KEYBOARD").equals(input.getSourceType()))
      {
        setRequestField(RelateField.CARD_SWIPED_FLAG, "N");
      }
      else
      {
        setRequestField(RelateField.CARD_SWIPED_FLAG, "Y");
      }
    }
    else
    {
      // A null event clears the stored event and sets the flag to "N". The account number and any
      // track data already set are kept.
      setRequestField(RelateField.CARD_SWIPED_FLAG, "N");
    }
  }

  public void setParameter(String argName, Object argValue)
  {
    // The name match ignores case, and CancelAllowed is applied to the request itself instead of
    // being stored as a field.
    if ("CancelAllowed".equalsIgnoreCase(argName))
    {
      setCancelAllowed(ConfigUtils.toBoolean(argValue));
    }
    else
    {
      // Any name that RelateField cannot deserialize is logged and dropped. A null value removes
      // the field.
      try
      {
        RelateField key = RelateField.deserialize(argName);
        // Add all the parameters
        setRequestField(key, argValue);
      }
      catch (Exception ex)
      {
        logger_.warn("unexpected parameter " + argName + "=" + argValue);
      }
    }
  }

  /**
   * Sets the PIN
   *
   * @param argPIN
   */
  @Override
  public void setPIN(EncString argPIN)
  {
    setRequestField(RelateField.PIN, argPIN);
  }

  /**
   * Sets the previous transaction identifier.
   *
   * @param argId
   */
  public void setPreviousTransaction(String argId)
  {
    previousTransactionId_ = argId;
  }

  @Override
  public void setTransactionSequence(long argTransSeq)
  {
    transactionSequence_ = argTransSeq;
  }

  protected void addingResponse(IAuthResponse argResponse)
  {
    // nothing to do by default
  }

  protected String getMessageIdPrefix(IAuthResponse argResponse)
  {
    return "ACTION_CODE_";
  }

  /**
   * @return the tender configured for the line item's voucher type and activity, or null without a line item
   */
  protected ITender getTender(IAuthorizableLineItem argLineItem)
  {
    IVoucherLineItem lineItem = (IVoucherLineItem)argLineItem;
    if (lineItem == null)
    {
      return null;
    }
    // The voucher type comes from the attached voucher when there is one, and otherwise from the
    // line's own type code.
    String voucherType = lineItem.getVoucher() != null
        ? lineItem.getVoucher().getVoucherTypeCode()
        : lineItem.getVoucherTypeCode();
    VoucherConfig vc =
        _tenderHelper.getVoucherRootConfig().getVoucherConfig(voucherType);
    VoucherActivityCodeType activity =
        VoucherActivityCodeType.valueOf(lineItem.getActivityCode());
    ActivityConfig ac = vc.getActivityConfig(activity);
    return _tenderHelper.getTender(ac.getTenderId(), ac.getSourceDescription());
  }

  /**
   * Method is used to set card swiped flag.
   *
   * @param argTenderLine Authorizable tender line [in]
   */
  protected void setCardSwipedFlag(IAuthorizableLineItem argTenderLine)
  {
    boolean isSwiped = isCardSwiped(argTenderLine);
    setRequestField(RelateField.CARD_SWIPED_FLAG, (isSwiped ? "Y" : "N"));
  }

  /**
   * @param argLineItem
   * @return the current business date when there is no line item, else the line item's business date
   */
  private Date getBusinessDate(IAuthorizableLineItem argLineItem)
  {
    // Without a line item the station's current business date is used.
    return argLineItem == null
      ? _stationState.getCurrentBusinessDate() : argLineItem.getBusinessDate();
  }

  /**
   * Method returns entry method code for line item
   *
   * @param argTenderLine Authorizable line [in]
   * @return entry method code [out]
   */
  private String getEntryMethodCode(IAuthorizableLineItem argTenderLine)
  {
    if (argTenderLine == null)
    {
      return null;
    }

    String method = argTenderLine.getEntryMethodCode();
    if (method == null)
    {
      return null;
    }

    // Keeps only the text after the last '.', so "X.KEYBOARD" gives "KEYBOARD". The result is ""
    // when the split yields nothing.
    String[] parts = StringUtils.split(method, '.');
    return (parts.length == 0 ? "" : parts[parts.length - 1]);
  }

  /**
   * Gets a named field from the request.
   *
   * @param argName fields' name
   * @return value of the field
   */
  private Object getRequestField(RelateField argName)
  {
    return fields_.get(argName);
  }

  /**
   * Method is used to determine if card was swiped.
   *
   * @param argTenderLine Authorizable tender line [in]
   * @return true if it was swiped, otherwise false [out]
   */
  private boolean isCardSwiped(IAuthorizableLineItem argTenderLine)
  {
    // Returns false for no code, "KEYBOARD" or "Scanner". Any other last segment, including "",
    // counts as swiped.
    String entryMethodCode = getEntryMethodCode(argTenderLine);
    if (entryMethodCode == null)
    {
      return false;
    }

    if ("KEYBOARD".equals(entryMethodCode))
    {
      return false;
    }

    return !"Scanner".equals(entryMethodCode);
  }

  /**
   * Sets a named field in the request.
   *
   * @param argName
   * @param argValue
   */
  private void setRequestField(RelateField argName, Object argValue)
  {
    // A null value removes the field and its call record, so the getters see it as absent.
    if (argValue == null)
    {
      // clean up and return
      fields_.remove(argName);
      callingInfo_.remove(argName);
    }
    else
    {
      fields_.put(argName, argValue);
      // Records where each field was last set by capturing the current stack. This record is
      // replaced on every set.
      callingInfo_.put(argName, new Throwable("STACK TRACE"));
    }
  }

  /**
   * @param argString
   * @return chopped string
   */
  private String trim(String argString)
  {
    // Returns null for an empty string, which makes the caller's setRequestField remove the field.
    return StringUtils.isEmpty(argString) ? null : argString.trim();
  }
}
