// Stand-in for the POS host's settings of one voucher type (voucher.TYPE.* in host.properties).
package dtv.pos.tender.voucher.config;

import dtv.pos.common.ConfigurationMgr;
import dtv.pos.iframework.type.VoucherActivityCodeType;

import java.util.ArrayList;
import java.util.List;

public class VoucherConfig {
    private final String _voucherType;
    private final List<ActivityConfig> _activities = new ArrayList<>();

    public VoucherConfig(String argVoucherType) {
        _voucherType = argVoucherType;
        for (String activity : ConfigurationMgr.getSetting("voucher." + argVoucherType + ".activities").split(",")) {
            _activities.add(new ActivityConfig(this, VoucherActivityCodeType.valueOf(activity.trim())));
        }
    }

    public String getVoucherType() {
        return _voucherType;
    }

    public String getVoucherCategory() {
        return ConfigurationMgr.getSetting("voucher." + _voucherType + ".category");
    }

    public String getDescription() {
        return ConfigurationMgr.getSetting("voucher." + _voucherType + ".description");
    }

    public ActivityConfig getActivityConfig(VoucherActivityCodeType argActivity) {
        for (ActivityConfig config : _activities) {
            if (config.getActivity() == argActivity) {
                return config;
            }
        }
        return null;
    }

    public ActivityConfig[] getActivityConfigs() {
        return _activities.toArray(new ActivityConfig[_activities.size()]);
    }
}
