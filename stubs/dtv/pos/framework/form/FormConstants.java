// Stand-in for the POS host's form constants.
package dtv.pos.framework.form;

import dtv.pos.framework.action.type.XstDataActionKey;
import dtv.pos.iframework.action.IXstActionKey;

public final class FormConstants {
    public static final IXstActionKey EXIT = XstDataActionKey.EXIT;

    private FormConstants() {
    }
}
