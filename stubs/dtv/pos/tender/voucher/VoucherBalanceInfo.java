// Stand-in for the POS host's voucher balance record, the source of a balance receipt.
package dtv.pos.tender.voucher;

import dtv.util.IReceiptSource;
import dtv.util.crypto.EncString;

import java.math.BigDecimal;
import java.util.Date;
import java.util.function.Supplier;

public class VoucherBalanceInfo implements IReceiptSource {
    private final Date _date;
    private EncString _serialNumber;
    private BigDecimal _balance;
    private String _authCode;
    private boolean _receiptRequired;

    public VoucherBalanceInfo(Supplier<Date> argTransDateProvider) {
        _date = argTransDateProvider.get();
    }

    public Date getDate() {
        return _date;
    }

    public EncString getSerialNumber() {
        return _serialNumber;
    }

    public void setSerialNumber(EncString argSerialNumber) {
        _serialNumber = argSerialNumber;
    }

    public BigDecimal getBalance() {
        return _balance;
    }

    public void setBalance(BigDecimal argBalance) {
        _balance = argBalance;
    }

    public String getAuthCode() {
        return _authCode;
    }

    public void setAuthCode(String argAuthCode) {
        _authCode = argAuthCode;
    }

    public boolean isReceiptRequired() {
        return _receiptRequired;
    }

    public void setReceiptRequired(boolean argReceiptRequired) {
        _receiptRequired = argReceiptRequired;
    }

    @Override
    public String toString() {
        return "balance of " + _serialNumber + ": " + _balance + (_authCode == null ? "" : " auth=" + _authCode);
    }
}
