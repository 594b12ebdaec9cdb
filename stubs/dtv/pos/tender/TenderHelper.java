// Stand-in for the POS host's tender helper: tenders from the settings (tender.ID.*), tender lines,
// voucher settings and the vouchers the host keeps itself.
package dtv.pos.tender;

import dtv.data2.access.DataFactory;
import dtv.hardware.events.IAccountInputEvent;
import dtv.hardware.events.IVoucherEvent;
import dtv.i18n.FormattableFactory;
import dtv.i18n.IFormattable;
import dtv.pos.common.ConfigurationMgr;
import dtv.pos.register.type.LineItemType;
import dtv.pos.tender.voucher.config.VoucherConfigHelper;
import dtv.pos.tender.voucher.config.VoucherRootConfig;
import dtv.util.crypto.EncString;
import dtv.xst.dao.tnd.ITender;
import dtv.xst.dao.tnd.TenderCategory;
import dtv.xst.dao.tnd.TenderModel;
import dtv.xst.dao.tnd.TenderOptionsModel;
import dtv.xst.dao.tnd.TenderStatus;
import dtv.xst.dao.trl.AbstractLineItemModel;
import dtv.xst.dao.ttr.ITenderLineItem;
import dtv.xst.dao.ttr.IVoucher;
import dtv.xst.dao.ttr.TenderLineItemModel;
import dtv.xst.dao.ttr.VoucherTenderLineItemModel;

import javax.inject.Inject;

public class TenderHelper {
    @Inject
    private VoucherConfigHelper _voucherConfigHelper;
    @Inject
    private FormattableFactory _formattables;

    /** The tender of that id, or null when the settings name none. */
    public ITender getTender(String argTenderId, String argSourceDescription) {
        String description = ConfigurationMgr.getSetting("tender." + argTenderId + ".description");
        if (description == null) {
            return null;
        }
        return new TenderModel(argTenderId, description, new TenderOptionsModel(
                Boolean.parseBoolean(ConfigurationMgr.getSetting("tender." + argTenderId + ".authRequired")),
                ConfigurationMgr.getSetting("tender." + argTenderId + ".authMethod")));
    }

    public ITender getTender(String argTenderId, Object argSource) {
        return getTender(argTenderId, String.valueOf(argSource));
    }

    public ITenderLineItem createTenderLineItem(ITender argTender, TenderCategory argCategory,
            TenderStatus argStatus, IAccountInputEvent<?> argEvent) {
        AbstractLineItemModel line;
        if (argCategory == TenderCategory.VOUCHER) {
            VoucherTenderLineItemModel voucherLine = new VoucherTenderLineItemModel();
            if (argEvent != null) {
                voucherLine.setSerialNumber(EncString.getSensitiveData(argEvent.getAccountNumber()));
                if (argEvent instanceof IVoucherEvent) {
                    voucherLine.setVoucherTypeCode(((IVoucherEvent) argEvent).getAccountType());
                }
            }
            line = voucherLine;
        }
        else {
            line = new TenderLineItemModel();
        }
        line.setTender(argTender);
        line.setTenderStatusCode(argStatus.getName());
        line.setLineItemTypeCode(LineItemType.TENDER.getName());
        return (ITenderLineItem) line;
    }

    public VoucherRootConfig getVoucherRootConfig() {
        return (VoucherRootConfig) _voucherConfigHelper.getRootConfig();
    }

    public IFormattable getVoucherTypeFormattable(String argVoucherType, String argVoucherCategory) {
        return _formattables.getLiteral(getVoucherRootConfig().getVoucherConfig(argVoucherType).getDescription());
    }

    /** A voucher the host recorded when it was sold, or null. */
    public IVoucher lookupVoucher(String argVoucherType, String argSerialNumber) {
        for (IVoucher voucher : DataFactory.getPersistent(IVoucher.class)) {
            if (voucher.getVoucherTypeCode().equals(argVoucherType) && voucher.getSerialNumber().equals(argSerialNumber)) {
                return voucher;
            }
        }
        return null;
    }
}
