// Stand-in for the POS host's voucher settings: every voucher type listed in voucher.types.
package dtv.pos.tender.voucher.config;

import dtv.pos.common.ConfigurationMgr;

import java.util.LinkedHashMap;
import java.util.Map;

public class VoucherRootConfig {
    private final Map<String, VoucherConfig> _configs = new LinkedHashMap<>();

    public VoucherRootConfig() {
        for (String type : ConfigurationMgr.getSetting("voucher.types").split(",")) {
            _configs.put(type.trim(), new VoucherConfig(type.trim()));
        }
    }

    public VoucherConfig getVoucherConfig(String argVoucherType) {
        return _configs.get(argVoucherType);
    }

    public ActivityConfig getActivityConfigForItemId(String argItemId) {
        for (VoucherConfig config : _configs.values()) {
            for (ActivityConfig activity : config.getActivityConfigs()) {
                if (argItemId.equals(activity.getItemId())) {
                    return activity;
                }
            }
        }
        return null;
    }

    /** The activity whose discount code matches, ignoring case where asked. */
    public ActivityConfig getActivityConfigForDiscountCode(String argDiscountCode, boolean argIgnoreCase) {
        for (VoucherConfig config : _configs.values()) {
            for (ActivityConfig activity : config.getActivityConfigs()) {
                String code = activity.getDiscountCode();
                if (code != null && (argIgnoreCase ? code.equalsIgnoreCase(argDiscountCode) : code.equals(argDiscountCode))) {
                    return activity;
                }
            }
        }
        return null;
    }
}
