// Stand-in for the POS host's transaction scope: the current transaction and its scoped values.
package dtv.pos.framework.scope;

import dtv.pos.common.ValueKey;
import dtv.tenderauth.IAuthFactory;
import dtv.xst.dao.trn.IPosTransaction;

import java.util.HashMap;
import java.util.Map;

public class TransactionScope {
    private final Map<ValueKey<?>, Object> _values = new HashMap<>();
    private IPosTransaction _transaction;

    public IPosTransaction getTransaction() {
        return _transaction;
    }

    /** Starts a new transaction; every scoped value of the last one is dropped. */
    public void setTransaction(IPosTransaction argTransaction) {
        _transaction = argTransaction;
        _values.clear();
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(ValueKey<T> argKey) {
        return (T) _values.get(argKey);
    }

    public <T> void setValue(ValueKey<T> argKey, T argValue) {
        _values.put(argKey, argValue);
    }

    public Map<ValueKey<?>, Object> snapshot() {
        return new HashMap<>(_values);
    }

    /** Puts the values back as a snapshot held them. */
    public void restore(Map<?, ?> argSnapshot) {
        _values.clear();
        argSnapshot.forEach((key, value) -> _values.put((ValueKey<?>) key, value));
    }

    /** Drops the values one operator action left behind, keeping the transaction's auth requests. */
    public void clearOperationValues() {
        _values.keySet().removeIf(key -> key != IAuthFactory.AUTH_REQUESTS);
    }
}
