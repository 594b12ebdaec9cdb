// Stand-in for the POS host's data service utilities.
package dtv.data2x;

public final class DataServiceUtils {

    private DataServiceUtils() {
    }

    public static String toSafeString(Object argValue) {
        return (argValue == null) ? "" : argValue.toString();
    }
}
