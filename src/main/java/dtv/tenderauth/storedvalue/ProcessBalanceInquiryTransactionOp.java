/*
 * Records a balance inquiry as a completed transaction when the configured voucher activity asks
 * for one. The voucher type and activity chosen earlier select an activity configuration. That
 * configuration names the tender for a single voucher tender line carrying the current voucher and
 * activity code. The line goes into a new balance inquiry transaction, which is completed and then
 * persisted.
 */
package dtv.tenderauth.storedvalue;

import dtv.hardware.events.IAccountInputEvent;
import dtv.hardware.types.HardwareType;
import dtv.pos.common.TransactionHelper;
import dtv.pos.common.TransactionStatus;
import dtv.pos.common.TransactionType;
import dtv.pos.common.ValueKeys;
import dtv.pos.framework.op.Operation;
import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.iframework.type.VoucherActivityCodeType;
import dtv.pos.tender.TenderHelper;
import dtv.pos.tender.voucher.config.ActivityConfig;
import dtv.pos.tender.voucher.config.VoucherConfig;
import dtv.pos.tender.voucher.config.VoucherRootConfig;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.tnd.TenderCategory;
import dtv.xst.dao.tnd.TenderStatus;
import dtv.xst.dao.trn.IPosTransaction;
import dtv.xst.dao.ttr.IVoucher;
import dtv.xst.dao.ttr.IVoucherTenderLineItem;

import javax.inject.Inject;

/**
 * Simple operation that creates, completes and persists a balance inquiry transaction
 * holding a voucher tender line item for the selected voucher activity.
 */
public class ProcessBalanceInquiryTransactionOp extends Operation {

    @Inject
    private TenderHelper _tenderHelper;

    /** {@inheritDoc} */
    @Override
    public IOpResponse handleOpExec(IXstEvent argEvent) {
        // The input event is set only when the entered serial was recognized as a voucher event.
        // Its source type supplies the entry method below; without it the serial was keyed.
        IAccountInputEvent<?> event = (IAccountInputEvent<?>)getScopedValue(ValueKeys.VOUCHER_INPUT_EVENT);
        String voucherType = getScopedValue(ValueKeys.SELECTED_VOUCHER_TYPE);
        VoucherActivityCodeType activity = getScopedValue(
                ValueKeys.SELECTED_VOUCHER_ACTIVITY);
        IVoucher voucher = getScopedValue(ValueKeys.CURRENT_VOUCHER);
        VoucherRootConfig vrc = _tenderHelper.getVoucherRootConfig();
        VoucherConfig vc = vrc.getVoucherConfig(voucherType);
        // Both the voucher config and its activity config must exist for the scoped selection;
        // isOperationApplicable walks the same chain.
        ActivityConfig ac = vc.getActivityConfig(activity);
        ITender tender = _tenderHelper.getTender(ac.getTenderId(), ac.getSourceDescription());

        IVoucherTenderLineItem line = (IVoucherTenderLineItem)_tenderHelper.createTenderLineItem(tender,
                TenderCategory.VOUCHER, TenderStatus.TENDER, event);
        line.setEntryMethodCode((event == null) ? HardwareType.KEYBOARD.getName() : event.getSourceType().getName());
        line.setVoucher(voucher);
        // The activity is stored on the line in its string form.
        line.setActivityCode(activity.toString());

        IPosTransaction transaction = TransactionHelper.createTransaction(TransactionType.BALANCE_INQUIRY, null, false);
        transaction.addRetailTransactionLineItem(line);
        
        // Marked COMPLETE before persisting, so the saved transaction carries that status.
        TransactionHelper.completeTransaction(transaction, TransactionStatus.COMPLETE);

        TransactionHelper.persistTransaction(transaction);
        
        return HELPER.completeResponse();
    }
    
    @Override
    public boolean isOperationApplicable() {
        String voucherType = getScopedValue(ValueKeys.SELECTED_VOUCHER_TYPE);
        VoucherActivityCodeType activity = getScopedValue(
                ValueKeys.SELECTED_VOUCHER_ACTIVITY);
        VoucherRootConfig vrc = _tenderHelper.getVoucherRootConfig();
        VoucherConfig vc = vrc.getVoucherConfig(voucherType);
        ActivityConfig ac = vc.getActivityConfig(activity);
        // When the activity needs no transaction, the operation is skipped and no line or
        // transaction is created.
        return ac.requiresTransaction();
    }
}
