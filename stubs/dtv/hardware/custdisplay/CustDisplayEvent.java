// Stand-in for the POS host's event sent to the customer display.
package dtv.hardware.custdisplay;

public class CustDisplayEvent {

    private final String _name;

    public CustDisplayEvent(String argName) {
        _name = argName;
    }

    public String getName() {
        return _name;
    }
}
