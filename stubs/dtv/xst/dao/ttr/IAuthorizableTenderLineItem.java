// Stand-in for the POS host's data object interface for tender lines that need a host authorization.
package dtv.xst.dao.ttr;

import dtv.xst.dao.trl.IAuthorizableLineItem;

public interface IAuthorizableTenderLineItem extends ITenderLineItem, IAuthorizableLineItem {
}
