// Stand-in for the POS host's conversions of configuration values.
package dtv.util.config;

public final class ConfigUtils {

    private ConfigUtils() {
    }

    /** Null stays null; "true", "y", "yes" and "1" (any case) are true, other text is false. */
    public static Boolean toBoolean(Object argValue) {
        if (argValue == null || argValue instanceof Boolean) {
            return (Boolean) argValue;
        }
        String text = argValue.toString().trim();
        return "true".equalsIgnoreCase(text) || "y".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text)
                || "1".equals(text);
    }

    /** The value as an int, or the default when it is null or not a whole number. */
    public static int toInt(Object argValue, int argDefault) {
        if (argValue instanceof Number) {
            return ((Number) argValue).intValue();
        }
        if (argValue == null) {
            return argDefault;
        }
        try {
            return Integer.parseInt(argValue.toString().trim());
        }
        catch (NumberFormatException ex) {
            return argDefault;
        }
    }
}
