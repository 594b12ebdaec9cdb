// Stand-in for the POS host's data object interface for transactions.
package dtv.xst.dao.trn;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import dtv.pos.common.TransactionStatus;
import dtv.xst.dao.trl.IRetailTransactionLineItem;

public interface IPosTransaction {
    long getTransactionSequence();

    String getTransactionTypeCode();

    TransactionStatus getTransactionStatus();

    void setTransactionStatus(TransactionStatus argStatus);

    boolean getPostVoid();

    void setPostVoid(boolean argPostVoid);

    long getRetailLocationId();

    long getWorkstationId();

    Date getBusinessDate();

    /** The live list of lines, void ones included. */
    List<IRetailTransactionLineItem> getRetailTransactionLineItems();

    /** Lines that are instances of the class, void ones included. */
    <T> List<T> getLineItems(Class<T> argClass);

    List<IRetailTransactionLineItem> getLineItemsByTypeCode(String argLineItemTypeCode);

    /** Sets the line's parent transaction and its sequence (1, 2, ...). */
    void addRetailTransactionLineItem(IRetailTransactionLineItem argLine);

    /** Non-void sale lines (returns negated) less non-void voucher discount lines, less non-void tender lines. */
    BigDecimal getAmountDue();
}
