/*
 * Balance inquiry that reuses the gift card request but keeps its own tender description. A
 * TenderDescription parameter replaces that description instead of reaching the parent, and the
 * description of a found tender takes precedence over it. Sensitive parameters are never unloaded,
 * and the tender is looked up from the line item's own voucher type code.
 */
package dtv.tenderauth.storedvalue.xpay;

import dtv.i18n.FormattableFactory;
import dtv.i18n.IFormattable;
import dtv.i18n.OutputContextType;
import dtv.pos.iframework.type.VoucherActivityCodeType;
import dtv.pos.tender.TenderHelper;
import dtv.pos.tender.voucher.config.ActivityConfig;
import dtv.pos.tender.voucher.config.VoucherConfig;
import dtv.tenderauth.AuthRequestType;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.trl.IAuthorizableLineItem;
import dtv.xst.dao.trl.IVoucherLineItem;

import javax.inject.Inject;

/**
 * Balance request for Xpay stored value cards.
 */
public class XpayGiftCardBalanceRequest extends XpayGiftCardAuthRequest {
    private static final FormattableFactory FF = FormattableFactory.getInstance();

    /**
     * Default shown when no tender is found and no TenderDescription parameter was given.
     */
    private IFormattable tenderDescription_ = FF.getTranslatable("_balanceRequest");

    /**
     * Separate from the parent's private injected helper and used only by this class's getTender
     * override.
     */
    private @Inject TenderHelper _tenderHelper;

    public XpayGiftCardBalanceRequest(AuthRequestType argType, IAuthorizableLineItem argLineItem) {
        super(argType, argLineItem);
    }

    public String getTenderDescription() {
        ITender tender = getTender();
        if (tender != null) {
            return tender.getDescription();
        }
        // The stored description is rendered in the VIEW output context.
        return tenderDescription_.toString(OutputContextType.VIEW);
    }

    @Override
    public void setParameter(String argName, Object argValue) {
        // The name is matched ignoring case and never passed to the parent; a non-formattable
        // value is wrapped through String.valueOf, so null becomes the text null.
        if ("TenderDescription".equalsIgnoreCase(argName) && (argValue instanceof IFormattable)) {
            tenderDescription_ = (IFormattable) argValue;
        } else if ("TenderDescription".equalsIgnoreCase(argName)) {
            tenderDescription_ = FF.getSimpleFormattable(String.valueOf(argValue));
        } else {
            super.setParameter(argName, argValue);
        }
    }

    /**
     * Left empty, so the account number and track parameters stay set after the request.
     */
    @Override
    public void unloadSensitiveData() {
        // do nothing
    }

    @Override
    protected ITender getTender(IAuthorizableLineItem argLineItem) {
        // A null line item gives a null tender; unlike the parent, any attached voucher is ignored
        // and the line's own voucher type code is used.
        if (argLineItem == null) {
            return null;
        } else {
            IVoucherLineItem lineItem = (IVoucherLineItem) argLineItem;
            String voucherType = lineItem.getVoucherTypeCode();
            VoucherConfig vc = _tenderHelper.getVoucherRootConfig().getVoucherConfig(voucherType);
            VoucherActivityCodeType activity = VoucherActivityCodeType.valueOf(lineItem.getActivityCode());
            ActivityConfig ac = vc.getActivityConfig(activity);
            return _tenderHelper.getTender(ac.getTenderId(), ac.getSourceDescription());
        }
    }

}
