// Stand-in for the POS host's number utilities.
package dtv.util;

import java.math.BigDecimal;
import java.text.Format;
import java.text.ParseException;

public final class NumberUtils {

    public static final BigDecimal ZERO = BigDecimal.ZERO;
    public static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private NumberUtils() {
    }

    /** Equal in value regardless of scale; two nulls are equivalent. */
    public static boolean equivalent(BigDecimal argA, BigDecimal argB) {
        if (argA == null || argB == null) {
            return argA == argB;
        }
        return argA.compareTo(argB) == 0;
    }

    public static boolean isZero(BigDecimal argValue) {
        return argValue != null && argValue.signum() == 0;
    }

    public static boolean isZeroOrNull(BigDecimal argValue) {
        return argValue == null || argValue.signum() == 0;
    }

    public static BigDecimal nonNull(BigDecimal argValue) {
        return (argValue == null) ? ZERO : argValue;
    }

    /** Parses the text with the format; the default for empty or unparsable text. */
    public static BigDecimal toBigDecimal(String argText, Format argFormat, BigDecimal argDefault) {
        if (StringUtils.isEmpty(argText)) {
            return argDefault;
        }
        try {
            Object value = argFormat.parseObject(argText.trim());
            return (value instanceof BigDecimal) ? (BigDecimal) value : new BigDecimal(value.toString());
        }
        catch (ParseException | NumberFormatException ex) {
            return argDefault;
        }
    }
}
