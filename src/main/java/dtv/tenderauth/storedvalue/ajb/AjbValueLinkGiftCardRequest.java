/*
 * Builds ValueLink gift card requests for AJB. The constructors fill the request through
 * AjbGiftCardRequest, getResponse wraps each reply in a ValueLink response, and
 * getAuthRequestTypeString turns the request type into the transaction name sent. Issue, reload
 * and activate all share the name Activate.
 */
package dtv.tenderauth.storedvalue.ajb;

import dtv.pos.iframework.type.TenderUsageCodeType;
import dtv.pos.iframework.type.VoucherActivityCodeType;
import dtv.tenderauth.AuthRequestType;
import dtv.tenderauth.event.IAuthResponse;
import dtv.xst.dao.trl.IAuthorizableLineItem;
import dtv.xst.dao.ttr.IVoucherTenderLineItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AjbValueLinkGiftCardRequest extends AjbGiftCardRequest {

    private static final Logger logger_ = LogManager.getLogger(AjbValueLinkGiftCardRequest.class);

    public AjbValueLinkGiftCardRequest(AuthRequestType argType, IAuthorizableLineItem argLine) {
        // No tender usage code is passed here; this class's getAuthRequestTypeString ignores it
        // anyway.
        super(argType, argLine, null);

        if (AuthRequestType.CASH_OUT == argType) {
            // Only this constructor presets field 16 to zero for cash out; the three-argument one
            // does not.
            this.setField(16, "0");
        }
    }

    public AjbValueLinkGiftCardRequest(AuthRequestType argType, IAuthorizableLineItem argLine, TenderUsageCodeType argTenderUsageCode) {
        super(argType, argLine, argTenderUsageCode);
    }

    @Override
    public IAuthResponse getResponse(String[] argFields, String argAuthCode) {
        // The response reads the approved amount from field 16 and recomputes it on partial
        // approval or cash out.
        return new AjbGiftCardValueLinkActivateResponse(this, argFields, argAuthCode);
    }

    @Override
    protected String getAuthRequestTypeString(AuthRequestType argType, TenderUsageCodeType argTenderUsageCode) {
        if ((AuthRequestType.ISSUE == argType) || (AuthRequestType.RELOAD == argType)
                || (AuthRequestType.ACTIVATE == argType)) {
            return "Activate";
        } else if (AuthRequestType.INQUIRE_BALANCE == argType) {
            return "BalanceInquiry";
        } else if (AuthRequestType.TENDER == argType) {
            return "Sale";
        } else if (AuthRequestType.CASH_OUT == argType) {
            return "CashOut";
        } else if (AuthRequestType.VOID_CASH_OUT == argType) {
            return "VoidCashOut";
        } else if (AuthRequestType.AUTH_STATUS == argType) {
            return "AuthInquiry";
        } else if (AuthRequestType.VOID_ACTIVATE == argType) {
            return "VoidActivate";
        } else if (AuthRequestType.VOID_RELOAD == argType) {
            return "VoidReload";
        } else if (AuthRequestType.VOID_TENDER == argType) {
            // A void tender is named by the voucher line's activity code, compared ignoring case.
            // Issued gives VoidActivate and reload gives VoidReload. Any other code, a null code
            // or a non-voucher-tender line gives VoidSale.
            IAuthorizableLineItem lineItem = this.getLineItem();
            if ((lineItem != null) && (lineItem instanceof IVoucherTenderLineItem)) {
                String activityCode = ((IVoucherTenderLineItem)lineItem).getActivityCode();
                if (activityCode != null) {
                    if (VoucherActivityCodeType.ISSUED.toString().equalsIgnoreCase(activityCode)) {
                        return "VoidActivate";
                    } else if (VoucherActivityCodeType.RELOAD.toString().equalsIgnoreCase(activityCode)) {
                        return "VoidReload";
                    }
                }
            }
            return "VoidSale";
        } else if (AuthRequestType.REVERSE == argType) {
            return "Cancel";
        }

        // Unlisted types log a warning and fall back to Cancel, the same name REVERSE gets.
        logger_.warn("unexpected request type: " + argType.getName() + "; using 'Cancel'");
        return "Cancel";
    }
}
