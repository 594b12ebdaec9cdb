// Stand-in for the POS host's date utilities.
package dtv.util;

import java.util.Date;

public final class DateUtils {

    private DateUtils() {
    }

    public static Date getNewDate() {
        return new Date();
    }
}
