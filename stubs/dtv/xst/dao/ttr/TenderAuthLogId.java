// Stand-in for the POS host's key of a tender authorization log entry.
package dtv.xst.dao.ttr;

import java.util.Date;

public class TenderAuthLogId {
    private long _organizationId;
    private long _retailLocationId;
    private long _workstationId;
    private Date _businessDate;
    private long _transactionSequence;
    private int _retailTransactionLineItemSequence;
    private int _attemptSequence;

    public void setOrganizationId(long argOrganizationId) {
        _organizationId = argOrganizationId;
    }

    public void setRetailLocationId(long argRetailLocationId) {
        _retailLocationId = argRetailLocationId;
    }

    public void setWorkstationId(long argWorkstationId) {
        _workstationId = argWorkstationId;
    }

    public void setBusinessDate(Date argBusinessDate) {
        _businessDate = argBusinessDate;
    }

    public void setTransactionSequence(long argTransactionSequence) {
        _transactionSequence = argTransactionSequence;
    }

    public void setRetailTransactionLineItemSequence(int argRetailTransactionLineItemSequence) {
        _retailTransactionLineItemSequence = argRetailTransactionLineItemSequence;
    }

    public void setAttemptSequence(int argAttemptSequence) {
        _attemptSequence = argAttemptSequence;
    }

    @Override
    public String toString() {
        return _organizationId + "/" + _retailLocationId + "/" + _workstationId + "/"
                + String.format("%tF", _businessDate) + "/" + _transactionSequence + "/"
                + _retailTransactionLineItemSequence + "/" + _attemptSequence;
    }
}
