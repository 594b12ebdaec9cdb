// Stand-in for the POS host's string utilities.
package dtv.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class StringUtils {

    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)");

    private StringUtils() {
    }

    public static boolean isEmpty(String argValue) {
        return argValue == null || argValue.isEmpty();
    }

    /** Digits with an optional sign and decimal point. */
    public static boolean isNumber(String argValue) {
        return argValue != null && NUMBER.matcher(argValue).matches();
    }

    public static String left(String argValue, int argLength) {
        if (argValue == null || argValue.length() <= argLength) {
            return argValue;
        }
        return argValue.substring(0, argLength);
    }

    public static String right(String argValue, int argLength) {
        if (argValue == null || argValue.length() <= argLength) {
            return argValue;
        }
        return argValue.substring(argValue.length() - argLength);
    }

    public static String nonNull(Object argValue) {
        return (argValue == null) ? "" : argValue.toString();
    }

    /** Every part between separators, empty ones included; none for null. */
    public static String[] split(String argValue, char argSeparator) {
        if (argValue == null) {
            return new String[0];
        }
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = argValue.indexOf(argSeparator); i >= 0; i = argValue.indexOf(argSeparator, start)) {
            parts.add(argValue.substring(start, i));
            start = i + 1;
        }
        parts.add(argValue.substring(start));
        return parts.toArray(new String[0]);
    }
}
