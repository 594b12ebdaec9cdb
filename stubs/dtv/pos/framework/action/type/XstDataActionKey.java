// Stand-in for the POS host's standard operator action keys.
package dtv.pos.framework.action.type;

import dtv.pos.iframework.action.IXstActionKey;

public enum XstDataActionKey implements IXstActionKey {
    YES, NO, EXIT
}
