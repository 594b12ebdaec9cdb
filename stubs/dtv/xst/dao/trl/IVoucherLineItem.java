// Stand-in for the POS host's data object interface for voucher (gift card) lines.
package dtv.xst.dao.trl;

import java.math.BigDecimal;

import dtv.util.crypto.EncString;
import dtv.xst.dao.ttr.IVoucher;

public interface IVoucherLineItem extends IAuthorizableLineItem {
    String getActivityCode();

    void setActivityCode(String argActivityCode);

    String getVoucherTypeCode();

    void setVoucherTypeCode(String argVoucherTypeCode);

    IVoucher getVoucher();

    void setVoucher(IVoucher argVoucher);

    void setSerialNumber(String argSerialNumber);

    EncString getCid();

    void setCid(EncString argCid);

    EncString getTrack1();

    EncString getTrack2();

    void setFaceValueAmount(BigDecimal argFaceValueAmount);

    void setUnspentBalanceAmount(BigDecimal argUnspentBalanceAmount);
}
