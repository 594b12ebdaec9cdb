// Stand-in for the POS host's formats that may be shared across threads.
package dtv.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public final class ThreadSafeFormat extends Format {

    private static final long serialVersionUID = 1L;

    private final transient ThreadLocal<DecimalFormat> _format;

    private ThreadSafeFormat(String argPattern, DecimalFormatSymbols argSymbols) {
        _format = ThreadLocal.withInitial(() -> {
            DecimalFormat format = new DecimalFormat(argPattern, argSymbols);
            format.setParseBigDecimal(true);
            return format;
        });
    }

    public static Format getDecimalInstance(String argPattern, DecimalFormatSymbols argSymbols) {
        return new ThreadSafeFormat(argPattern, argSymbols);
    }

    @Override
    public StringBuffer format(Object argValue, StringBuffer argTarget, FieldPosition argPosition) {
        return _format.get().format(argValue, argTarget, argPosition);
    }

    @Override
    public Object parseObject(String argText, ParsePosition argPosition) {
        return _format.get().parseObject(argText, argPosition);
    }
}
