/*
 * Prompts for a gift card PIN only when the activity configuration for the selected voucher type
 * and activity requires one. The entered text is stored in scope as an EncString before the base
 * prompt handling runs. The prompt response itself simply completes.
 */
package dtv.tenderauth.storedvalue;

import dtv.pos.common.ValueKeys;
import dtv.pos.framework.op.AbstractPromptOp;
import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.iframework.type.VoucherActivityCodeType;
import dtv.pos.tender.voucher.config.ActivityConfig;
import dtv.pos.tender.voucher.config.VoucherConfigHelper;
import dtv.util.crypto.EncString;

import javax.inject.Inject;

/**
 * Simple operation to prompt for PIN.
 * 
 */
public class PromptForPINOp extends AbstractPromptOp {

    @Inject
    private VoucherConfigHelper _vcHelper;

    @Override
    public String getDefaultPromptKey() {
        return "GIFT_CARD_PIN";
    }

    @Override
    public IOpResponse handlePromptResponse(IXstEvent argEvent) {
        return HELPER.completeResponse();
    }

    @Override
    public boolean isOperationApplicable() {
        String voucherType = getScopedValue(ValueKeys.SELECTED_VOUCHER_TYPE);
        VoucherActivityCodeType activity = getScopedValue(ValueKeys.SELECTED_VOUCHER_ACTIVITY);
        // Expects a voucher config for the scoped type and an activity config for the scoped
        // activity.
        ActivityConfig ac = _vcHelper.getVoucherConfig(voucherType).getActivityConfig(activity);
        return ac.getRequirePIN();
    }

    @Override
    protected IOpResponse handlePromptEvent(IXstEvent argEvent) {
        // Put the PIN entry into scope as an EncString.
        setScopedValue(ValueKeys.ENTERED_PIN, EncString.valueOf(argEvent.getStringData()));
        return super.handlePromptEvent(argEvent);
    }
}
