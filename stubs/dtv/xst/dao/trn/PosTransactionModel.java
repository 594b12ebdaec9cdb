// Stand-in for the POS host's plain data object of a transaction.
package dtv.xst.dao.trn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

import dtv.pos.common.TransactionStatus;
import dtv.pos.common.TransactionType;
import dtv.xst.dao.trl.IRetailTransactionLineItem;
import dtv.xst.dao.trl.ISaleReturnLineItem;
import dtv.xst.dao.trl.IVoucherDiscountLineItem;
import dtv.xst.dao.ttr.ITenderLineItem;

public class PosTransactionModel implements IPosTransaction {
    private final long _transactionSequence;
    private final TransactionType _transactionType;
    private final Date _businessDate = DateUtils.truncate(new Date(), Calendar.DATE);
    private final List<IRetailTransactionLineItem> _lines = new ArrayList<>();
    private TransactionStatus _transactionStatus = TransactionStatus.NEW;
    private boolean _postVoid;
    private long _retailLocationId = 101;
    private long _workstationId = 1;

    public PosTransactionModel(long argTransactionSequence, TransactionType argType) {
        _transactionSequence = argTransactionSequence;
        _transactionType = argType;
    }

    @Override
    public long getTransactionSequence() {
        return _transactionSequence;
    }

    @Override
    public String getTransactionTypeCode() {
        return _transactionType.name();
    }

    @Override
    public TransactionStatus getTransactionStatus() {
        return _transactionStatus;
    }

    @Override
    public void setTransactionStatus(TransactionStatus argStatus) {
        _transactionStatus = argStatus;
    }

    @Override
    public boolean getPostVoid() {
        return _postVoid;
    }

    @Override
    public void setPostVoid(boolean argPostVoid) {
        _postVoid = argPostVoid;
    }

    @Override
    public long getRetailLocationId() {
        return _retailLocationId;
    }

    public void setRetailLocationId(long argRetailLocationId) {
        _retailLocationId = argRetailLocationId;
    }

    @Override
    public long getWorkstationId() {
        return _workstationId;
    }

    public void setWorkstationId(long argWorkstationId) {
        _workstationId = argWorkstationId;
    }

    @Override
    public Date getBusinessDate() {
        return _businessDate;
    }

    @Override
    public List<IRetailTransactionLineItem> getRetailTransactionLineItems() {
        return _lines;
    }

    @Override
    public <T> List<T> getLineItems(Class<T> argClass) {
        List<T> result = new ArrayList<>();
        for (IRetailTransactionLineItem line : _lines) {
            if (argClass.isInstance(line)) {
                result.add(argClass.cast(line));
            }
        }
        return result;
    }

    @Override
    public List<IRetailTransactionLineItem> getLineItemsByTypeCode(String argLineItemTypeCode) {
        List<IRetailTransactionLineItem> result = new ArrayList<>();
        for (IRetailTransactionLineItem line : _lines) {
            if (argLineItemTypeCode != null && argLineItemTypeCode.equals(line.getLineItemTypeCode())) {
                result.add(line);
            }
        }
        return result;
    }

    @Override
    public void addRetailTransactionLineItem(IRetailTransactionLineItem argLine) {
        argLine.setParentTransaction(this);
        argLine.setRetailTransactionLineItemSequence(_lines.size() + 1);
        _lines.add(argLine);
    }

    @Override
    public BigDecimal getAmountDue() {
        BigDecimal due = BigDecimal.ZERO;
        for (IRetailTransactionLineItem line : _lines) {
            if (line.getVoid()) {
                continue;
            }
            if (line instanceof ISaleReturnLineItem) {
                ISaleReturnLineItem sale = (ISaleReturnLineItem)line;
                BigDecimal price = nonNull(sale.getBaseExtendedPrice());
                due = due.add(sale.getReturn() ? price.negate() : price);
            } else if (line instanceof IVoucherDiscountLineItem) {
                due = due.subtract(nonNull(((IVoucherDiscountLineItem)line).getAmount()));
            } else if (line instanceof ITenderLineItem) {
                due = due.subtract(nonNull(((ITenderLineItem)line).getAmount()));
            }
        }
        return due;
    }

    private static BigDecimal nonNull(BigDecimal argValue) {
        return (argValue == null) ? BigDecimal.ZERO : argValue;
    }

    @Override
    public String toString() {
        return "Transaction#" + _transactionSequence + " " + _transactionType + " " + _transactionStatus
                + (_postVoid ? " postVoid" : "") + " lines=" + _lines;
    }
}
