// Stand-in for the POS host's data object interface for voucher discount lines.
package dtv.xst.dao.trl;

import dtv.xst.dao.dsc.IDiscount;

public interface IVoucherDiscountLineItem extends IVoucherRedeemedLineItem {
    IDiscount getLineItemDiscount();

    void setLineItemDiscount(IDiscount argDiscount);
}
