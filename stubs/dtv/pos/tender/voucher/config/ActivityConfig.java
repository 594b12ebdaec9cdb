// Stand-in for the POS host's settings of one voucher activity (voucher.TYPE.ACTIVITY.* in host.properties).
package dtv.pos.tender.voucher.config;

import dtv.pos.common.ConfigurationMgr;
import dtv.pos.iframework.type.VoucherActivityCodeType;

import java.math.BigDecimal;
import java.util.Arrays;

public class ActivityConfig {
    private final VoucherConfig _parent;
    private final VoucherActivityCodeType _activity;
    private final String _prefix;

    public ActivityConfig(VoucherConfig argParent, VoucherActivityCodeType argActivity) {
        _parent = argParent;
        _activity = argActivity;
        _prefix = "voucher." + argParent.getVoucherType() + "." + argActivity.name() + ".";
    }

    private String get(String argName) {
        return ConfigurationMgr.getSetting(_prefix + argName);
    }

    public VoucherConfig getParent() {
        return _parent;
    }

    public VoucherActivityCodeType getActivity() {
        return _activity;
    }

    public String getTenderId() {
        return get("tender");
    }

    public String getItemId() {
        return get("item");
    }

    public String getDiscountCode() {
        return get("discount");
    }

    public boolean getRequirePIN() {
        return Boolean.parseBoolean(get("requirePIN"));
    }

    public boolean requiresTransaction() {
        return Boolean.parseBoolean(get("requiresTransaction"));
    }

    public int getMaxNumberPerTrans() {
        String max = get("maxPerTrans");
        return max == null ? Integer.MAX_VALUE : Integer.parseInt(max);
    }

    public BigDecimal[] getAvailableAmounts() {
        String amounts = get("amounts");
        return amounts == null ? new BigDecimal[0]
                : Arrays.stream(amounts.split(",")).map(a -> new BigDecimal(a.trim())).toArray(BigDecimal[]::new);
    }

    public String getSourceDescription() {
        return "host.properties " + _prefix + "*";
    }
}
