// Stand-in for the POS host's holder of sensitive text (card numbers, PINs, track data).
package dtv.util.crypto;

import java.util.Objects;

public final class EncString {

    private final String _data;

    private EncString(String argData) {
        _data = argData;
    }

    public static EncString valueOf(String argData) {
        return (argData == null) ? null : new EncString(argData);
    }

    public static String getSensitiveData(EncString argValue) {
        return (argValue == null) ? null : argValue._data;
    }

    public static String getSensitiveData(Object argValue) {
        if (argValue instanceof EncString) {
            return ((EncString) argValue)._data;
        }
        return (argValue == null) ? null : String.valueOf(argValue);
    }

    public static boolean isEmpty(EncString argValue) {
        return (argValue == null) || argValue._data.isEmpty();
    }

    @Override
    public boolean equals(Object argOther) {
        return (argOther instanceof EncString) && Objects.equals(_data, ((EncString) argOther)._data);
    }

    @Override
    public int hashCode() {
        return _data.hashCode();
    }

    /** Masks all but the last 4 characters. */
    @Override
    public String toString() {
        int shown = Math.min(4, _data.length());
        return "*".repeat(_data.length() - shown) + _data.substring(_data.length() - shown);
    }
}
