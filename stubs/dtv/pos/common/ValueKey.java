// Stand-in for the POS host's typed key of a scoped value.
package dtv.pos.common;

public final class ValueKey<T> {
    private final String _name;

    public ValueKey(String argName) {
        _name = argName;
    }

    public String getName() {
        return _name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
