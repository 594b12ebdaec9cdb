// Stand-in for the POS host's tender-auth event types.
package dtv.tenderauth.impl.event;

import dtv.pos.iframework.event.IXstEventType;

public enum AuthEventType implements IXstEventType {
    RESPONSE
}
