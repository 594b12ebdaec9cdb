// Stand-in for the POS host's actions offered after a failed authorization.
package dtv.tenderauth;

import dtv.pos.iframework.action.IXstActionKey;

public enum AuthFailedActionType implements IXstActionKey {
    RETRY, MANUAL, CANCEL, VOID, CONTINUE
}
