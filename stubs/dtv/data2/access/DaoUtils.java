// Stand-in for the POS host's data object utilities.
package dtv.data2.access;

public final class DaoUtils {
    private DaoUtils() {
    }

    public static boolean equivalent(Object argA, Object argB) {
        return (argA == argB) || (argA != null && argA.equals(argB));
    }
}
