// Stand-in for the POS host's return manager: the kind of return in progress, if any.
package dtv.pos.register.returns;

public class ReturnManager {
    private ReturnType _currentReturnType;

    public ReturnType getCurrentReturnType() {
        return _currentReturnType;
    }

    public void setCurrentReturnType(ReturnType argReturnType) {
        _currentReturnType = argReturnType;
    }
}
