// Stand-in for the POS host's operation chain name.
package dtv.pos.common;

public final class OpChainKey {
    private final String _name;

    private OpChainKey(String argName) {
        _name = argName;
    }

    public static OpChainKey valueOf(String argName) {
        return new OpChainKey(argName);
    }

    public String getName() {
        return _name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
