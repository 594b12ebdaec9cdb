// Stand-in for the POS host's factory of translated and formatted texts (texts from texts.properties).
package dtv.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FormattableFactory {

    private static final FormattableFactory INSTANCE = new FormattableFactory();

    public static FormattableFactory getInstance() {
        return INSTANCE;
    }

    public IFormattable getLiteral(Object argValue) {
        return new Text((argValue == null) ? "" : argValue.toString(), null);
    }

    /** MONEY shows two decimals, INTEGER a whole number. */
    public IFormattable getSimpleFormattable(Object argValue, FormatterType argType) {
        if (argValue == null) {
            return new Text("", null);
        }
        BigDecimal value = new BigDecimal(argValue.toString());
        int scale = (argType == FormatterType.MONEY) ? 2 : 0;
        return new Text(value.setScale(scale, RoundingMode.HALF_UP).toPlainString(), null);
    }

    /** The text as given (not a key). */
    public IFormattable getSimpleFormattable(String argText) {
        return new Text(argText, null);
    }

    /** A message key, looked up in the texts, with its arguments. */
    public IFormattable getSimpleFormattable(String argKey, IFormattable[] argArgs) {
        return new Text(Texts.get(argKey), argArgs);
    }

    public IFormattable getTranslatable(String argKey) {
        return new Text(Texts.get(argKey), null);
    }

    public IFormattable getTranslatable(String argKey, IFormattable... argArgs) {
        return new Text(Texts.get(argKey), argArgs);
    }

    /** Whether the texts hold the key; lets a caller pick the first of several keys that has a text. */
    public boolean hasText(String argKey) {
        return Texts.TEXTS.containsKey(argKey);
    }

    /** Loaded on first use, so calls from other classes' static init are safe. */
    private static final class Texts {
        private static final Properties TEXTS = load();

        private static Properties load() {
            Properties texts = new Properties();
            try (InputStream in = FormattableFactory.class.getClassLoader().getResourceAsStream("texts.properties")) {
                if (in != null) {
                    texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            }
            catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            return texts;
        }

        static String get(String argKey) {
            return TEXTS.getProperty(argKey, argKey);
        }
    }

    /** A text whose placeholders {0}, {1}, ... are filled with the arguments. */
    private static final class Text implements IFormattable {
        private final String _text;
        private final IFormattable[] _args;

        Text(String argText, IFormattable[] argArgs) {
            _text = argText;
            _args = argArgs;
        }

        @Override
        public String toString(OutputContextType argContext) {
            String result = _text;
            if (_args != null && result != null) {
                for (int i = 0; i < _args.length; i++) {
                    String arg = (_args[i] == null) ? "" : _args[i].toString(OutputContextType.VIEW);
                    result = result.replace("{" + i + "}", arg);
                }
            }
            return result;
        }

        @Override
        public String toString() {
            return toString(OutputContextType.VIEW);
        }
    }
}
