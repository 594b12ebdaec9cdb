/*
 * Voids the authorization of the tender line held in the current tender line scope value. This
 * applies on a transaction void or a cancelled value card authorization. handleInitialState marks
 * the line with a VOIDING property and then starts the inherited authorize flow. The auth process
 * and method come from the line's own tender. The request type comes from the voucher activity
 * code, or else from the tender status. Stored value fields are filled in only when the factory
 * returns a stored value request. On cancel, the scoped current auth request is cancelled.
 * ContinueOnFailure, true when unset, then decides between completing and a silent error.
 */
package dtv.tenderauth.storedvalue;

import dtv.pos.common.ConfigurationMgr;
import dtv.pos.common.ValueKeys;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.iframework.type.VoucherActivityCodeType;
import dtv.tenderauth.AuthFactory;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.IAuthProcess;
import dtv.tenderauth.IAuthRequest;
import dtv.tenderauth.impl.op.AbstractAuthorizeOp;
import dtv.util.StringUtils;
import dtv.util.config.ConfigUtils;
import dtv.util.crypto.EncString;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.tnd.TenderStatus;
import dtv.xst.dao.ttr.IAuthorizableTenderLineItem;
import dtv.xst.dao.ttr.ITenderLineItem;
import dtv.xst.dao.ttr.IVoucherTenderLineItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Tender with Stored value card, authorization void is handled here either
 * on transaction void or value card authorization cancel.
 * 
 */
@SuppressWarnings("serial")
public class VoidTenderAuthorizationOp
        extends AbstractAuthorizeOp {
        
    private static final Logger logger_ = LogManager.getLogger(VoidTenderAuthorizationOp.class);
    private static final String CONTINUE_ON_FAILURE_PARAM = "ContinueOnFailure";   
    /**
     * Null means the parameter was not configured, and getContinueOnFailure falls back to true.
     */
    private Boolean continueOnFailure_ = null;

    /**
     * Applicable to non-void authorizable tender lines whose tender requires authorization and has an auth
     * method, except room charges.
     */
    public boolean isOperationApplicable() {
        ITenderLineItem tenderLine = getScopedValue(ValueKeys.CURRENT_TENDER_LINE);
        // This also returns false when no tender line is in scope.
        if (!(tenderLine instanceof IAuthorizableTenderLineItem)) {
            return false;
        }
        // A line that is already voided needs no further void.
        if (tenderLine.getVoid()) {
            return false;
        }

        IAuthorizableTenderLineItem line = (IAuthorizableTenderLineItem)tenderLine;
        ITender tender = line.getTender();
        // A line without a tender cannot give an auth method, so it is skipped.
        if (tender == null) {
            return false;
        }
        if (!tender.getOptions().getAuthRequired()) {
            return false;
        }
        if (StringUtils.isEmpty(tender.getOptions().getAuthMethodCode())) {
            return false;
        }
        // Room charge tenders are excluded
        if ("ROOM_CHARGE".equalsIgnoreCase(tender.getTenderId())) {
            return false;
        }
        return true;
    }

    /**{@inheritDoc}*/
    @Override
    public void setParameter(String argName, String argValue) {
        // The name is matched without regard to case; other parameters go to the superclass.
        if (CONTINUE_ON_FAILURE_PARAM.equalsIgnoreCase(argName)) {
            // Stores the unboxed result, reboxed into the Boolean field.
            continueOnFailure_ = ConfigUtils.toBoolean(argValue).booleanValue();
        } else {
            super.setParameter(argName, argValue);
        }
    }

    protected IAuthProcess buildAuthProcessor() {
        ITenderLineItem tenderLine = getScopedValue(ValueKeys.CURRENT_TENDER_LINE);
        // The method code comes from the scoped line's tender, so it is null when the line has no
        // tender.
        String authMethodCode = getAuthMethodCode(tenderLine);
        return AuthFactory.getInstance().getAuthProcess(authMethodCode);
    }

    protected IAuthRequest buildAuthRequest() {
        EncString pin = getScopedValue(ValueKeys.ENTERED_PIN);
        ITenderLineItem tenderLine = getScopedValue(ValueKeys.CURRENT_TENDER_LINE);
        IAuthorizableTenderLineItem authTenderLine = (IAuthorizableTenderLineItem)tenderLine;
        String authMethodCode = getAuthMethodCode(authTenderLine);
        AuthRequestType authReqType = getAuthReqType(authTenderLine);
        // The factory is told whether the line is a voucher tender.
        boolean isVoucher = authTenderLine instanceof IVoucherTenderLineItem;

        IAuthRequest request =
                AuthFactory.getInstance().makeAuthRequest(authMethodCode, authReqType, authTenderLine, isVoucher);
        // Other request types are returned as the factory built them, without account, amount,
        // currency or PIN.
        if (request instanceof IStoredValueAuthRequest) {
            IStoredValueAuthRequest svRequest = (IStoredValueAuthRequest)request;

            svRequest.setAccountId(EncString.valueOf(authTenderLine.getSerialNumber()));
            // The amount voided is the tender line's amount.
            svRequest.setAmount(authTenderLine.getAmount());
            svRequest.setTransactionSequence(authTenderLine.getTransactionSequence());
            svRequest.setCurrencyId(ConfigurationMgr.getCurrency().getCurrencyCode());
            // The PIN entered earlier in scope goes with the request and may be null.
            svRequest.setPIN(pin);
        }

        return request;
    }

    /**
     * Returns the auth method code of the line's tender, or null when the line has no tender.
     */
    protected String getAuthMethodCode(ITenderLineItem argLineItem) {
        // The argument must be an authorizable tender line for this cast.
        ITender tender = ((IAuthorizableTenderLineItem)argLineItem).getTender();
        return tender == null ? null : tender.getOptions().getAuthMethodCode();
    }

    /**
     * Determines the void request type from the voucher activity or the tender status of the line.
     */
    protected AuthRequestType getAuthReqType(ITenderLineItem argTndrLine) {
        // Example: a voucher tender line with activity ISSUED gives VOID_ACTIVATE. A redeemed
        // voucher line matches none of the three codes, so it falls through to the status check
        // below.
        if (argTndrLine instanceof IVoucherTenderLineItem) {
            IVoucherTenderLineItem voucherTndrLine = (IVoucherTenderLineItem)argTndrLine;
            // based on the type of line item, set the appropriate request type
            String activityCode = voucherTndrLine.getActivityCode();
            if (VoucherActivityCodeType.ISSUED.matches(activityCode)) {
                return AuthRequestType.VOID_ACTIVATE;
            } else if (VoucherActivityCodeType.RELOAD.matches(activityCode)) {
                return AuthRequestType.VOID_RELOAD;
            } else if (VoucherActivityCodeType.CASHOUT.matches(activityCode)) {
                return AuthRequestType.VOID_CASH_OUT;
            }
        }

        // A line with status TENDER gives VOID_TENDER; any other status, such as a refund, gives
        // VOID_REFUND_TENDER.
        if (TenderStatus.TENDER.matches(argTndrLine.getTenderStatusCode())) {
            return AuthRequestType.VOID_TENDER;
        } else {
            return AuthRequestType.VOID_REFUND_TENDER;
        }
    }

    protected boolean getContinueOnFailure() {
        if (continueOnFailure_ == null) {
            // The warning is logged on each call while the parameter is unset, and the op then
            // continues on failure.
            logger_.warn(CONTINUE_ON_FAILURE_PARAM + " not set on " + this.getClass().getName() + " loaded from " + this.getSourceDescription());
            return true;
        }
        return continueOnFailure_;
    }

    /**
     * The pre-receipt is built for the current tender line.
     */
    protected Object getPreReceiptTarget() {
        return getScopedValue(ValueKeys.CURRENT_TENDER_LINE);
    }

    @Override
    protected IOpResponse handleInitialState() {
        ITenderLineItem tenderLine = getScopedValue(ValueKeys.CURRENT_TENDER_LINE);
        IAuthorizableTenderLineItem authTenderLine = (IAuthorizableTenderLineItem)tenderLine;
        // grab the tender line and mark it with a temp attribute
        authTenderLine.setStringProperty("VOIDING", Boolean.TRUE.toString());

        return super.handleInitialState();
    }

    protected IOpResponse handleTrainingMode() {
        // In training mode no void is sent and the op completes.
        return HELPER.completeResponse();
    }

    protected IOpResponse handleVoid() {
        IAuthRequest request = getScopedValue(ValueKeys.CURRENT_AUTH_REQUEST);
        // The pending request stored in scope is cancelled through the process that was built for
        // it.
        getAuthProcess().cancelRequest(request);
        // Unlike VoidAuthorizationOp, no log entry is written and the post-void flag is not
        // touched.
        return getContinueOnFailure() ? HELPER.completeResponse() : HELPER.silentErrorResponse();
    }


}
