// Stand-in for the POS host's configuration: the settings of host.properties on the classpath.
package dtv.pos.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Currency;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public final class ConfigurationMgr {
    private static final Properties SETTINGS = load();

    private ConfigurationMgr() {
    }

    private static Properties load() {
        Properties settings = new Properties();
        try (InputStream in = ConfigurationMgr.class.getClassLoader().getResourceAsStream("host.properties")) {
            if (in != null) {
                settings.load(in);
            }
        }
        catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return settings;
    }

    /** The setting's value, or null when it is not set. */
    public static String getSetting(String argKey) {
        String value = SETTINGS.getProperty(argKey);
        return value == null ? null : value.trim();
    }

    /** Changes a setting while the host runs, as the back office would. */
    public static void setSetting(String argKey, String argValue) {
        if (argValue == null) {
            SETTINGS.remove(argKey);
        }
        else {
            SETTINGS.setProperty(argKey, argValue);
        }
    }

    /** The settings whose keys start with the prefix, keyed by the rest of the key, sorted. */
    public static Map<String, String> getSettingsWithPrefix(String argPrefix) {
        Map<String, String> result = new TreeMap<>();
        for (String key : SETTINGS.stringPropertyNames()) {
            if (key.startsWith(argPrefix)) {
                result.put(key.substring(argPrefix.length()), getSetting(key));
            }
        }
        return result;
    }

    public static Currency getCurrency() {
        return Currency.getInstance(getSetting("currency"));
    }

    public static boolean getEnableEftLinkGiftCardSupport() {
        return Boolean.parseBoolean(getSetting("eftLink.giftCardSupport"));
    }
}
