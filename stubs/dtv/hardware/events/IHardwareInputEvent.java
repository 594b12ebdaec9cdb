// Stand-in for the POS host's event raised by input hardware.
package dtv.hardware.events;

import dtv.pos.iframework.event.IXstEvent;

public interface IHardwareInputEvent extends IXstEvent {
}
