// Stand-in for the POS host's data object interface for transaction lines.
package dtv.xst.dao.trl;

import java.util.Date;

import dtv.xst.dao.trn.IPosTransaction;

public interface IRetailTransactionLineItem {
    IPosTransaction getParentTransaction();

    void setParentTransaction(IPosTransaction argParentTransaction);

    int getRetailTransactionLineItemSequence();

    void setRetailTransactionLineItemSequence(int argSequence);

    String getLineItemTypeCode();

    void setLineItemTypeCode(String argLineItemTypeCode);

    boolean getVoid();

    void setVoid(boolean argVoid);

    long getOrganizationId();

    long getRetailLocationId();

    long getWorkstationId();

    Date getBusinessDate();

    long getTransactionSequence();
}
