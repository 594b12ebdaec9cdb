// Stand-in for the POS host's transaction status constants.
package dtv.pos.common;

public enum TransactionStatus {
    NEW, COMPLETE, CANCEL
}
