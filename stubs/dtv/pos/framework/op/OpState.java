// Stand-in for the POS host's named operation state.
package dtv.pos.framework.op;

import dtv.pos.iframework.op.IOpState;

import java.io.Serializable;

public class OpState implements IOpState, Serializable {
    private static final long serialVersionUID = 1L;
    private final String _name;

    public OpState(String argName) {
        _name = argName;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
