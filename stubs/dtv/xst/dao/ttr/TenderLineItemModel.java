// Stand-in for the POS host's plain data object of a tender line.
package dtv.xst.dao.ttr;

import dtv.xst.dao.trl.AbstractLineItemModel;

public class TenderLineItemModel extends AbstractLineItemModel implements ITenderLineItem {
}
