// Stand-in for the POS host's plain data object of a voucher (gift card) tender line.
package dtv.xst.dao.ttr;

import dtv.xst.dao.trl.AbstractLineItemModel;

public class VoucherTenderLineItemModel extends AbstractLineItemModel implements IVoucherTenderLineItem {
}
