// Stand-in for the POS host's name of a group of operator actions.
package dtv.pos.iframework.action;

public final class DataActionGroupKey {
    private final String _name;

    private DataActionGroupKey(String argName) {
        _name = argName;
    }

    public static DataActionGroupKey createForName(String argName) {
        return new DataActionGroupKey(argName);
    }

    public String getName() {
        return _name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
