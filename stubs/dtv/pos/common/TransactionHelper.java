// Stand-in for the POS host's transaction helper; persisting keeps the transaction, and the
// vouchers its lines carry, in the in-memory DataFactory.
package dtv.pos.common;

import dtv.data2.access.DataFactory;
import dtv.util.sequence.SequenceFactory;
import dtv.xst.dao.trl.IVoucherLineItem;
import dtv.xst.dao.trn.IPosTransaction;
import dtv.xst.dao.trn.PosTransactionModel;

public final class TransactionHelper {
    private TransactionHelper() {
    }

    public static IPosTransaction createTransaction(TransactionType argType, Object argSource, boolean argPersist) {
        IPosTransaction transaction = new PosTransactionModel(SequenceFactory.getNextLongValue("TRANSACTION"), argType);
        if (argPersist) {
            persistTransaction(transaction);
        }
        return transaction;
    }

    public static void completeTransaction(IPosTransaction argTransaction, TransactionStatus argStatus) {
        argTransaction.setTransactionStatus(argStatus);
    }

    public static void persistTransaction(IPosTransaction argTransaction) {
        DataFactory.makePersistent(argTransaction);
        for (IVoucherLineItem line : argTransaction.getLineItems(IVoucherLineItem.class)) {
            if (line.getVoucher() != null) {
                DataFactory.makePersistent(line.getVoucher());
            }
        }
    }
}
