// Stand-in for the POS host's event of text the operator typed.
package dtv.pos.framework.event;

import dtv.pos.iframework.event.IXstEvent;

public class XstStringEvent implements IXstEvent {
    private final String _data;

    public XstStringEvent(String argData) {
        _data = argData;
    }

    @Override
    public String getStringData() {
        return _data;
    }
}
