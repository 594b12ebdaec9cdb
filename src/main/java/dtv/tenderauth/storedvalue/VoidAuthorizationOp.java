/*
 * Voids an earlier authorization of a voucher sale line, such as an activation, reload, redemption
 * or cashout. isOperationApplicable caches the scoped sale line in _voucherSaleLine, and
 * buildAuthProcessor, buildAuthRequest and handleVoid all read that field, so it must run first.
 * The auth process comes from the tender configured for the item's activity. The request type
 * follows from the line's original activity code. The ContinueOnFailure parameter, true when
 * unset, decides whether a failure or cancel logs an ignored-failure entry and completes, or
 * clears the post-void flag and ends in a silent error.
 */
package dtv.tenderauth.storedvalue;

import dtv.data2.access.DataFactory;
import dtv.pos.common.ConfigurationMgr;
import dtv.pos.common.ValueKeys;
import dtv.pos.iframework.action.DataActionGroupKey;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.iframework.type.VoucherActivityCodeType;
import dtv.pos.tender.TenderHelper;
import dtv.pos.tender.voucher.config.ActivityConfig;
import dtv.pos.tender.voucher.config.VoucherConfig;
import dtv.tenderauth.AuthFactory;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.IAuthProcess;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.event.IAuthResponse;
import dtv.tenderauth.impl.op.AbstractAuthorizeOp;
import dtv.util.StringUtils;
import dtv.util.config.ConfigUtils;
import dtv.util.crypto.EncString;
import dtv.util.sequence.SequenceFactory;
import dtv.xst.dao.itm.IItem;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.trl.IAuthorizableLineItem;
import dtv.xst.dao.trl.ISaleReturnLineItem;
import dtv.xst.dao.trl.IVoucherSaleLineItem;
import dtv.xst.dao.trn.IPosTransaction;
import dtv.xst.dao.ttr.ITenderAuthLog;
import dtv.xst.dao.ttr.TenderAuthLogId;

import javax.inject.Inject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * This op performs Void Activate / Reload / Cashout / etc.
 * 
 */
@SuppressWarnings("serial")
public class VoidAuthorizationOp
        extends AbstractAuthorizeOp {

    /**
     * This group is returned from getFailedDataActionGroup only while continuing on failure.
     */
    private static final DataActionGroupKey POST_VOID_CONTINUE_ON_ERROR_ACTION_GROUP =
            DataActionGroupKey.createForName("CONTINUE_ON_CANCEL");
    private static final Logger logger_ = LogManager.getLogger(VoidAuthorizationOp.class);
    private static final String CONTINUE_ON_FAILURE_PARAM = "ContinueOnFailure";
    @Inject
    private TenderHelper _tenderHelper;
    /**
     * Set by isOperationApplicable and left in place for the later build and void steps of this
     * op.
     */
    protected IVoucherSaleLineItem _voucherSaleLine = null;
    /**
     * Null means the parameter was never configured, and getContinueOnFailure then falls back to
     * true.
     */
    private Boolean continueOnFailure_ = null;

    /**
     * Applicable to authorized voucher sale lines whose tender requires authorization and has an auth method.
     */
    public boolean isOperationApplicable() {
        ISaleReturnLineItem lineItem = getScopedValue(ValueKeys.CURRENT_SALE_LINE);
        if (lineItem instanceof IVoucherSaleLineItem) {         
            // The line is cached before the checks, so it stays set even when a later check
            // returns false.
            _voucherSaleLine = (IVoucherSaleLineItem)lineItem;
            // if no tender line auth code, we don't want to void it
            if (StringUtils.isEmpty(_voucherSaleLine.getAuthorizationCode())) {
                return false;
            }
            IItem item = _voucherSaleLine.getItem();
            // The activity for the item's id gives the tender id and source description used to
            // find the tender.
            ActivityConfig activityConfig =
                    _tenderHelper.getVoucherRootConfig().getActivityConfigForItemId(item.getItemId());
            String tenderId = activityConfig.getTenderId();
            ITender tender = _tenderHelper.getTender(tenderId, activityConfig.getSourceDescription());
            if (tender == null) {
                return false;
            }
            // A tender that does not require authorization needs no void.
            if (!tender.getOptions().getAuthRequired()) {
                return false;
            }
            // Without an auth method code no auth process could be chosen, so the op is skipped.
            if (StringUtils.isEmpty(tender.getOptions().getAuthMethodCode())) {
                return false;
            }
            return true;          
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setParameter(String argName, String argValue) {
        if (CONTINUE_ON_FAILURE_PARAM.equalsIgnoreCase(argName)) {
            // The name is matched without regard to case; every other parameter goes to the
            // superclass.
            continueOnFailure_ = ConfigUtils.toBoolean(argValue);
        } else {
            super.setParameter(argName, argValue);
        }
    }

    /**
     * Repeats the tender lookup from isOperationApplicable; a missing tender leaves the method
     * code null for the factory.
     */
    protected IAuthProcess buildAuthProcessor() {
        IItem item = _voucherSaleLine.getItem();
        ActivityConfig activityConfig =
                _tenderHelper.getVoucherRootConfig().getActivityConfigForItemId(item.getItemId());
        String tenderId = activityConfig.getTenderId();
        ITender tender = _tenderHelper.getTender(tenderId, activityConfig.getSourceDescription());
        String authMethodCode = null;
        if (tender != null) {
            authMethodCode = tender.getOptions().getAuthMethodCode();
        }
        return AuthFactory.getInstance().getAuthProcess(authMethodCode);
    }

    protected IAuthRequest buildAuthRequest() {
        VoucherConfig voucherConfig = getVoucherConfig(_voucherSaleLine);
        // The original activity of the line decides which kind of void is sent.
        VoucherActivityCodeType origType = VoucherActivityCodeType.valueOf(_voucherSaleLine.getActivityCode());
        AuthRequestType reqType;
        if (origType == VoucherActivityCodeType.ISSUED) {
            reqType = AuthRequestType.VOID_ACTIVATE;
        } else if (origType == VoucherActivityCodeType.RELOAD) {
            reqType = AuthRequestType.VOID_RELOAD;
        } else if (origType == VoucherActivityCodeType.REDEEMED) {
            reqType = AuthRequestType.VOID_TENDER;
        } else if (origType == VoucherActivityCodeType.CASHOUT) {
            // Cashout goes through an overridable method so a subclass can send another request
            // type.
            reqType = getVoidCashoutAuthRequestType();
        } else {
            logger_.warn("unexpected type " + origType);
            // Unknown activities are logged and sent as a plain reverse.
            reqType = AuthRequestType.REVERSE;
        }
        // The request is built with the auth method of the voucher configuration, found by
        // getAuthMethodCode, and the factory result is expected to be a stored value request.
        IStoredValueAuthRequest request =
                (IStoredValueAuthRequest)AuthFactory.getInstance().makeAuthRequest(getAuthMethodCode(voucherConfig),
                        reqType, _voucherSaleLine, true);
        // The card's serial number becomes the encrypted account id.
        request.setAccountId(EncString.valueOf(_voucherSaleLine.getSerialNumber()));
        // The amount reversed is the line's base unit price.
        request.setAmount(_voucherSaleLine.getBaseUnitPrice());
        request.setTransactionSequence(_voucherSaleLine.getTransactionSequence());
        // The currency comes from the configured store currency, not from the line.
        request.setCurrencyId(ConfigurationMgr.getCurrency().getCurrencyCode());
        request.setPIN(getScopedValue(ValueKeys.ENTERED_PIN));
        // Determines whether processing must continue on failure.
        request.setIgnoreFailure(getContinueOnFailure());
        return request;
    }

    /**
     * Returns the auth method code of the first configured activity tender found for the voucher configuration.
     */
    protected String getAuthMethodCode(VoucherConfig argVoucherConfig) {
        // Configs are checked in order; the first one with a tender id that resolves to a tender
        // wins, even if the current item belongs to another activity. If none resolves, the result
        // is null.
        ActivityConfig[] activityConfigs = argVoucherConfig.getActivityConfigs();
        for (ActivityConfig element : activityConfigs) {
            String tenderId = element.getTenderId();
            if (tenderId != null) {
                ITender tender = _tenderHelper.getTender(tenderId, element.getSourceDescription());
                if (tender != null)
                    return tender.getOptions().getAuthMethodCode();
            }
        }
        return null;
    }

    /**
     * With no configured value the op warns on each call and continues on failure by default.
     */
    protected boolean getContinueOnFailure() {
        if (continueOnFailure_ == null) {
            logger_.warn(CONTINUE_ON_FAILURE_PARAM + " not set on " + this.getClass().getName() + " loaded from "
                    + this.getSourceDescription());
            return true;
        }
        return continueOnFailure_;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    protected DataActionGroupKey getFailedDataActionGroup(IAuthResponse argResponse) {
        // When continuing, failed responses run the CONTINUE_ON_CANCEL action group instead of the
        // inherited failure handling.
        if (getContinueOnFailure()) {
            return POST_VOID_CONTINUE_ON_ERROR_ACTION_GROUP;
        } else {
            return super.getFailedDataActionGroup(argResponse);
        }
    }

    /**
     * The base version always returns VOID_CASH_OUT.
     */
    protected AuthRequestType getVoidCashoutAuthRequestType() {
        return AuthRequestType.VOID_CASH_OUT;
    }

    /**
     * Returns the voucher configuration that owns the activity configured for the line's item.
     */
    protected VoucherConfig getVoucherConfig(IVoucherSaleLineItem argLineItem) {
        IItem item = argLineItem.getItem();
        ActivityConfig activityConfig =
                _tenderHelper.getVoucherRootConfig().getActivityConfigForItemId(item.getItemId());
        // The voucher configuration is the parent of the activity found for the item.
        return activityConfig.getParent();
    }

    /**
     * In training mode no void is sent and the op completes.
     */
    protected IOpResponse handleTrainingMode() {
        return HELPER.completeResponse();
    }

    /**
     * Reached when the authorization is cancelled.
     */
    protected IOpResponse handleVoid() {
        if (getContinueOnFailure()) {
            // When continuing, an IGNORED_FAILURE log entry records the skipped void before the op
            // completes.
            saveLogEntry(_voucherSaleLine);
            return HELPER.completeResponse();
        } else {
            // resetting post void flag so that current transaction can be considered as non-postvoid
            IPosTransaction trans = getScopedValue(ValueKeys.SELECTED_TRANSACTION);
            // Only a selected transaction that is marked post void is changed.
            if (trans != null && trans.getPostVoid()) {
                trans.setPostVoid(false);
            }
            // Ends without an error prompt.
            return HELPER.silentErrorResponse();
        }
    }

    /**
     * Creates Tender Auth Log entry
     *
     * @param tenderLine
     * @return ITenderAuthLog
     */
    protected ITenderAuthLog makeLogEntry(IAuthorizableLineItem tenderLine) {
        TenderAuthLogId id = makeLogEntryId(tenderLine);
        ITenderAuthLog logEntry = (ITenderAuthLog)DataFactory.createObject(id, ITenderAuthLog.class);
        // The response code and error text mark the entry as a failure that was ignored on cancel.
        logEntry.setResponseCode("IGNORED_FAILURE");
        logEntry.setErrorText("Cancel was selected and the Post Void proceeded.");
        return logEntry;
    }

    /**
     * Creates an instance of the ITenderAuthLogId
     *
     * @param tenderLine
     * @return TenderAuthLogId
     */
    protected TenderAuthLogId makeLogEntryId(IAuthorizableLineItem tenderLine) {
        TenderAuthLogId id = new TenderAuthLogId();
        // The log entry keys on the line's organization, location, workstation, business date,
        // transaction and line sequence.
        id.setOrganizationId(tenderLine.getOrganizationId());
        id.setRetailLocationId(tenderLine.getRetailLocationId());
        id.setWorkstationId(tenderLine.getWorkstationId());
        id.setBusinessDate(tenderLine.getBusinessDate());
        id.setTransactionSequence(tenderLine.getTransactionSequence());
        id.setRetailTransactionLineItemSequence(tenderLine.getRetailTransactionLineItemSequence());
        // Each entry takes the next value of the AUTH sequence as its attempt number, cast to int.
        id.setAttemptSequence((int)SequenceFactory.getNextLongValue("AUTH"));
        return id;
    }

    protected void saveLogEntry(IAuthorizableLineItem tenderLine) {
        ITenderAuthLog logEntry = makeLogEntry(tenderLine);
        // The entry is persisted as soon as it is made.
        DataFactory.makePersistent(logEntry);
    }

}
