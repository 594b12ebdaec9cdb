// Plain implementation of the POS host's named parameter values, backed by a map.
package dtv.util;

import java.util.HashMap;
import java.util.Map;

public class ValueContainer implements IValueContainer {

    private final Map<String, Object> _values = new HashMap<>();

    public void put(String argKey, Object argValue) {
        _values.put(argKey, argValue);
    }

    @Override
    public String get(String argKey, String argDefault) {
        Object value = _values.get(argKey);
        return (value == null) ? argDefault : value.toString();
    }

    @Override
    public Object get(String argKey, Object argDefault, boolean argRequired) {
        Object value = _values.get(argKey);
        if (value == null && argRequired) {
            throw new IllegalStateException("missing required parameter " + argKey);
        }
        return (value == null) ? argDefault : value;
    }
}
