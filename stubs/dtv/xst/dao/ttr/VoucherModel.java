// Stand-in for the POS host's plain data object of a voucher.
package dtv.xst.dao.ttr;

import java.math.BigDecimal;

public class VoucherModel implements IVoucher {
    private String _serialNumber;
    private String _voucherTypeCode;
    private BigDecimal _unspentBalanceAmount;
    private String _voucherStatusCode;

    @Override
    public String getSerialNumber() {
        return _serialNumber;
    }

    @Override
    public void setSerialNumber(String argSerialNumber) {
        _serialNumber = argSerialNumber;
    }

    @Override
    public String getVoucherTypeCode() {
        return _voucherTypeCode;
    }

    @Override
    public void setVoucherTypeCode(String argVoucherTypeCode) {
        _voucherTypeCode = argVoucherTypeCode;
    }

    @Override
    public BigDecimal getUnspentBalanceAmount() {
        return _unspentBalanceAmount;
    }

    @Override
    public void setUnspentBalanceAmount(BigDecimal argUnspentBalanceAmount) {
        _unspentBalanceAmount = argUnspentBalanceAmount;
    }

    @Override
    public String getVoucherStatusCode() {
        return _voucherStatusCode;
    }

    @Override
    public void setVoucherStatusCode(String argVoucherStatusCode) {
        _voucherStatusCode = argVoucherStatusCode;
    }

    @Override
    public String toString() {
        return "Voucher " + _voucherTypeCode + " " + _serialNumber + " balance=" + _unspentBalanceAmount
                + " status=" + _voucherStatusCode;
    }
}
