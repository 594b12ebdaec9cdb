// Stand-in for the POS host's data object interface for voucher lines that spend a voucher.
package dtv.xst.dao.trl;

public interface IVoucherRedeemedLineItem extends IVoucherLineItem {
}
