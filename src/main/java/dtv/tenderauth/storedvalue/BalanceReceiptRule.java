/*
 * Receipt copy rule that applies only when the source is a VoucherBalanceInfo whose
 * receipt-required flag is set; any other source, including null, is declined.
 */
package dtv.tenderauth.storedvalue;

import dtv.hardware.rcptbuilding.copyrules.AbstractRcptCopyRule;
import dtv.pos.tender.voucher.VoucherBalanceInfo;

public class BalanceReceiptRule extends AbstractRcptCopyRule {

    @Override
    protected boolean doesRuleApply(Object argSource) {
        if (argSource instanceof VoucherBalanceInfo) {
            VoucherBalanceInfo balanceInfo = (VoucherBalanceInfo) argSource;
            return balanceInfo.isReceiptRequired();
        }
        return false;
    }
}
