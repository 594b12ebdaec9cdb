// Stand-in for the POS host's access to the voucher settings.
package dtv.pos.tender.voucher.config;

public class VoucherConfigHelper {
    private final VoucherRootConfig _rootConfig = new VoucherRootConfig();

    public Object getRootConfig() {
        return _rootConfig;
    }

    public VoucherConfig getVoucherConfig(String argVoucherType) {
        return _rootConfig.getVoucherConfig(argVoucherType);
    }
}
