// Stand-in for the POS host's customer display device constants.
package dtv.hardware.custdisplay;

import dtv.event.EventDescriptor;

public interface IDtvCustDisplayDevice {

    EventDescriptor TENDER_CANCELLED_EVENT_DESCRIPTOR = new EventDescriptor("TENDER_CANCELLED");

    CustDisplayEvent TENDER_CANCELLED_EVENT = new CustDisplayEvent("TENDER_CANCELLED");
}
