// Stand-in for the POS host's operator action (a button such as YES, NO or EXIT).
package dtv.pos.iframework.action;

import dtv.pos.iframework.event.IXstEvent;

public interface IXstDataAction extends IXstEvent {
    IXstActionKey getActionKey();
}
