// Stand-in for the POS host's transaction type constants.
package dtv.pos.common;

public enum TransactionType {
    RETAIL_SALE, BALANCE_INQUIRY, POST_VOID
}
