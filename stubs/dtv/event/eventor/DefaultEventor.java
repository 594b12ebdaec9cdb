// Plain stand-in of the POS host's event poster to the customer display: prints each event.
package dtv.event.eventor;

import dtv.event.EventDescriptor;
import dtv.hardware.custdisplay.CustDisplayEvent;

public class DefaultEventor {

    private final EventDescriptor _descriptor;

    public DefaultEventor(EventDescriptor argDescriptor) {
        _descriptor = argDescriptor;
    }

    public void post(CustDisplayEvent argEvent) {
        System.out.println("customer display: " + argEvent.getName());
    }
}
