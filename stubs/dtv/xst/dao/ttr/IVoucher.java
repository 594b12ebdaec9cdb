// Stand-in for the POS host's data object interface for vouchers the host keeps.
package dtv.xst.dao.ttr;

import java.math.BigDecimal;

public interface IVoucher {
    String getSerialNumber();

    void setSerialNumber(String argSerialNumber);

    String getVoucherTypeCode();

    void setVoucherTypeCode(String argVoucherTypeCode);

    BigDecimal getUnspentBalanceAmount();

    void setUnspentBalanceAmount(BigDecimal argUnspentBalanceAmount);

    String getVoucherStatusCode();

    void setVoucherStatusCode(String argVoucherStatusCode);
}
