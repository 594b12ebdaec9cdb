// Stand-in for the POS host's operator action event.
package dtv.pos.framework.action;

import dtv.pos.iframework.action.IXstActionKey;
import dtv.pos.iframework.action.IXstDataAction;

public class XstDataAction implements IXstDataAction {
    private final IXstActionKey _actionKey;

    public XstDataAction(IXstActionKey argActionKey) {
        _actionKey = argActionKey;
    }

    @Override
    public IXstActionKey getActionKey() {
        return _actionKey;
    }

    @Override
    public String getStringData() {
        return _actionKey.name();
    }
}
