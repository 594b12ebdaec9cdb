/*
 * Finds the voucher for the entered serial number and selected type, stores it in scope and builds
 * the VoucherBalanceInfo that the display and receipt steps read. A missing voucher ends the step
 * with an error prompt naming the voucher type and category, and no balance info is set.
 */
package dtv.tenderauth.storedvalue;

import dtv.i18n.IFormattable;
import dtv.pos.common.ValueKeys;
import dtv.pos.framework.op.Operation;
import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.tender.TenderHelper;
import dtv.pos.tender.voucher.VoucherBalanceInfo;
import dtv.util.crypto.EncString;
import dtv.xst.dao.ttr.IVoucher;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Looks up a voucher and gathers pertinent details (eg. balance).
 * 
 */
public class LookupVoucherBalanceOp extends Operation {

    @Inject
    private TenderHelper _tenderHelper;

    @Override
    public IOpResponse handleOpExec(IXstEvent argEvent) {
        String voucherType = getScopedValue(ValueKeys.SELECTED_VOUCHER_TYPE);
        EncString serialNumber = getScopedValue(ValueKeys.ENTERED_SERIAL_NUMBER);
        String voucherCategory = getScopedValue(ValueKeys.SELECTED_VOUCHER_CATEGORY);
        // The lookup uses the plain serial text drawn from the EncString, while the balance info
        // keeps the EncString itself.
        IVoucher voucher = _tenderHelper.lookupVoucher(voucherType, EncString.getSensitiveData(serialNumber));
        if (voucher == null) {
            IFormattable args = _tenderHelper.getVoucherTypeFormattable(voucherType, voucherCategory);
            return HELPER.getErrorResponse(
                    _formattables.getSimpleFormattable("_promptmsg336", new IFormattable[] {  args } ));
        }
        setScopedValue(ValueKeys.CURRENT_VOUCHER, voucher);
        VoucherBalanceInfo balanceInfo = new VoucherBalanceInfo(_transDateProvider);
        balanceInfo.setSerialNumber(serialNumber);
        // A voided voucher, with status matched ignoring case, reports a zero balance regardless
        // of its stored unspent amount.
        if (voucher.getVoucherStatusCode() != null && "VOID".equalsIgnoreCase(voucher.getVoucherStatusCode())) {
            balanceInfo.setBalance(BigDecimal.ZERO);
        }
        else {
            balanceInfo.setBalance(voucher.getUnspentBalanceAmount());
        }
        setScopedValue(ValueKeys.VOUCHER_BALANCE_INFO, balanceInfo);
        return HELPER.completeResponse();
    }
}
