// Stand-in for the POS host's plain data object of a voucher (gift card) sale line.
package dtv.xst.dao.trl;

public class VoucherSaleLineItemModel extends AbstractLineItemModel implements IVoucherSaleLineItem {
}
