package dtv.tenderauth.storedvalue;

import dtv.i18n.FormatterType;
import dtv.i18n.IFormattable;
import dtv.pos.common.ValueKeys;
import dtv.pos.framework.scope.TransactionScope;
import dtv.pos.framework.validation.AbstractValidationRule;
import dtv.pos.iframework.type.VoucherActivityCodeType;
import dtv.pos.iframework.validation.IValidationResult;
import dtv.pos.iframework.validation.SimpleValidationResult;
import dtv.pos.tender.TenderHelper;
import dtv.pos.tender.voucher.config.ActivityConfig;
import dtv.pos.tender.voucher.config.VoucherConfig;
import dtv.pos.tender.voucher.config.VoucherRootConfig;
import dtv.xst.dao.trl.IVoucherLineItem;
import dtv.xst.dao.trn.IPosTransaction;

import java.util.List;

import javax.inject.Inject;

/**
 * This validation rules checks if the maximum number of activation items or reloads is exceeded
 **/
public class ValidateVoucherTypeActivityCountRule
        extends AbstractValidationRule {
    @Inject
    private TenderHelper _tenderHelper;
    @Inject
    private TransactionScope _transactionScope;

    /** {@inheritDoc} **/
    public IValidationResult validate() {
        // The selected voucher type and activity must have a voucher config and an activity
        // config. Each lookup result is used without a null check.
        String voucherType = getScopedValue(ValueKeys.SELECTED_VOUCHER_TYPE);
        VoucherActivityCodeType activityType =
                getScopedValue(ValueKeys.SELECTED_VOUCHER_ACTIVITY);
        VoucherRootConfig voucherRootConfig = _tenderHelper.getVoucherRootConfig();
        VoucherConfig voucherConfig = voucherRootConfig.getVoucherConfig(voucherType);
        ActivityConfig activityConfig = voucherConfig.getActivityConfig(activityType);
        int maxNumberPerTrans = activityConfig.getMaxNumberPerTrans();
        int counter = 0;
        IPosTransaction trans = _transactionScope.getTransaction();
        IValidationResult result = IValidationResult.SUCCESS;
        // Check number of activation items or reloads in the transaction
        if (trans != null) {
            List<IVoucherLineItem> voucherLines = trans.getLineItems(IVoucherLineItem.class);
            for (IVoucherLineItem voucherLine : voucherLines) {
                // Lines of the selected type and activity are counted, skipping voided lines. Every
                // non-void voucher line must have a type code, or equals fails.
                if (!voucherLine.getVoid() && voucherLine.getVoucherTypeCode().equals(voucherType)
                        && activityType.toString().equals(voucherLine.getActivityCode())) {
                    counter++;
                }
            }
            // the maximum number is exceeded
            if (counter > maxNumberPerTrans - 1) {
                IFormattable max = FF.getSimpleFormattable(Integer.valueOf(maxNumberPerTrans), FormatterType.INTEGER);
                result = SimpleValidationResult.getFailed(FF.getTranslatable("_tooManyCards", max));
            }
        }
        return result;
    }
}
