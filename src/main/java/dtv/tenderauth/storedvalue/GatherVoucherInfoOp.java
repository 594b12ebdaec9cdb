/*
 * Records the selected voucher type, its configured category and an activity code in scope for
 * later voucher steps such as lookup, PIN and transaction handling. The activity code and type
 * come from operation parameters. When the triggering event is an action, its parameter list can
 * override the voucher type before the configuration lookup.
 */
package dtv.tenderauth.storedvalue;

import dtv.pos.common.ValueKeys;
import dtv.pos.framework.op.Operation;
import dtv.pos.iframework.action.IXstAction;
import dtv.pos.iframework.event.IXstEvent;
import dtv.pos.iframework.op.IOpResponse;
import dtv.pos.iframework.type.VoucherActivityCodeType;
import dtv.pos.tender.TenderHelper;
import dtv.pos.tender.voucher.config.VoucherConfig;
import dtv.pos.tender.voucher.config.VoucherRootConfig;
import dtv.util.config.ParameterConfig;

import java.util.List;

import javax.inject.Inject;

/**
 * This operation records the voucher activity and type in scope based on
 * parameters contained in a config file.
 */
public class GatherVoucherInfoOp extends Operation {

    private static final String VOUCHER_ACTIVITY_CODE = "VoucherActivityCodeType";
    private static final String VOUCHER_TYPE = "VoucherType";

    /**
     * Stays null if no VoucherActivityCodeType parameter was set, and null is then put in scope.
     */
    private VoucherActivityCodeType _activityCode;
    private String _voucherType;

    @Inject
    private TenderHelper _tenderHelper;
    
    @Override
    public IOpResponse handleOpExec(IXstEvent argEvent) {
        if (argEvent instanceof IXstAction) {
            IXstAction activityAction = (IXstAction)argEvent;
            List<ParameterConfig > params = activityAction.getParameters();
            // Action parameters are applied on every execution, after the operation's own
            // parameters, so they win for the voucher type.
            for (ParameterConfig config : params) {
                setParameter(argEvent, config);
            }
        }

        VoucherRootConfig vrc = _tenderHelper.getVoucherRootConfig();
        // The voucher type must name a configured voucher, because the category is read directly
        // from the result.
        VoucherConfig vc = vrc.getVoucherConfig(_voucherType);

        setScopedValue(ValueKeys.SELECTED_VOUCHER_CATEGORY, vc.getVoucherCategory());
        setScopedValue(ValueKeys.SELECTED_VOUCHER_ACTIVITY, _activityCode);
        setScopedValue(ValueKeys.SELECTED_VOUCHER_TYPE, _voucherType);
        
        return HELPER.completeResponse();
    }

    @Override
    public void setParameter(String argName, String argValue) {
        if (VOUCHER_ACTIVITY_CODE.equalsIgnoreCase(argName)) {
            _activityCode = VoucherActivityCodeType.valueOf(argValue);
        } else if (VOUCHER_TYPE.equalsIgnoreCase(argName)) {
            _voucherType = argValue;
        } else {
            super.setParameter(argName, argValue);
        }
    }
    
    /**
     * Only a VoucherType entry is taken from action parameters; an activity code entry on the
     * action is ignored.
     */
    protected void setParameter(IXstEvent argEvent, ParameterConfig argConfig) {
        String name = argConfig.getName();
        if (VOUCHER_TYPE.equalsIgnoreCase(name)) {
            setParameter(name, argConfig.getValue().toString());
        }
    }
}
