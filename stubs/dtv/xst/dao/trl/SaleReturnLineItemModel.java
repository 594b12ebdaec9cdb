// Stand-in for the POS host's plain data object of a sale or return line.
package dtv.xst.dao.trl;

public class SaleReturnLineItemModel extends AbstractLineItemModel implements ISaleReturnLineItem {
}
