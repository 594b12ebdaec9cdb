// Stand-in for the POS host's plain data object of a voucher discount line.
package dtv.xst.dao.trl;

public class VoucherDiscountLineItemModel extends AbstractLineItemModel implements IVoucherDiscountLineItem {
}
