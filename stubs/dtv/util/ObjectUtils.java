// Stand-in for the POS host's object utilities.
package dtv.util;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static String getClassNameFromObject(Object argObject) {
        return (argObject == null) ? "null" : argObject.getClass().getName();
    }
}
