// Stand-in for the POS host's descriptor naming the source of posted events.
package dtv.event;

public class EventDescriptor {

    private final String _name;

    public EventDescriptor(String argName) {
        _name = argName;
    }

    public String getName() {
        return _name;
    }
}
