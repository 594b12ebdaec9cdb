// Stand-in for the POS host's tender category constants.
package dtv.xst.dao.tnd;

public enum TenderCategory {
    VOUCHER
}
