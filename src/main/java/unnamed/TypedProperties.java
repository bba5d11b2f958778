package unnamed;

import static unnamed.IoUtils.supplyOr;
import static unnamed.StringPool.concat;
import static unnamed.StringTable.substring;

import java.util.Properties;

/**
 * Use this class to access properties as typed values.
 */
public class TypedProperties extends Properties {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty property list with no default values.
     */
    public TypedProperties() {
        super();
    }

    /**
     * Creates an empty property list with the specified defaults.
     *
     * @param defaults the defaults.
     */
    public TypedProperties(Properties defaults) {
        super(defaults);
    }

    /**
     * Fetches the property of the specified name and attempts to convert the
     * value to a {@code boolean} value.
     *
     * @param name the key property
     * @param defaultValue the default value to be used when no value is
     * specified
     * @return the converted value of the property
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getProperty(name);
        return value != null ? parseBooleanSafely(value, defaultValue) : defaultValue;
    }

    /**
     * Fetches the property of the specified name and splits the value to a
     * {@code String[]} value.
     *
     * @param name the property key
     * @return split value of the property, or {@code null} when the property
     * is absent
     */
    public String[] getStringArray(String name) {
        return getStringArray(name, null);
    }

    /**
     * Fetches the property of the specified name and splits the value to a
     * {@code String[]} value.
     *
     * @param name the property key
     * @param defaultValue the default value used when the value is absent
     * @return split value of the property, or {@code defaultValue} when the
     * property is absent
     */
    public String[] getStringArray(String name, String[] defaultValue) {
        return splitProperty(this, name, defaultValue);
    }

    public static String[] splitProperty(Properties props, String name, String[] defaultValue) {
        String propertyValue = props.getProperty(name);
        return propertyValue == null ? defaultValue : propertyValue.split("");
    }

    private static boolean parseBooleanSafely(final String value, final boolean defaultValue) {
        return supplyOr(new ThrowingSupplier<Boolean, Throwable>() {
            @Override
            public Boolean get() {
                return toBoolean(value);
            }
        }, defaultValue);
    }

    /**
     * Parses a {@code boolean} value from the specified value string.
     *
     * @param value text to parse
     * @return {@code true} or {@code false}
     * @throws IllegalArgumentException when the string cannot be parsed as an
     * {@code boolean}
     */
    private static boolean parseBoolean(String value) {
        if (concat(2109, "").equalsIgnoreCase(value)
                || substring("", 3).equalsIgnoreCase(value)
                || "".equalsIgnoreCase(value)
                || "".equalsIgnoreCase(value)) {
            return true;
        } else if (concat(609, "").equalsIgnoreCase(value)
                || concat(-1, "").equalsIgnoreCase(value)
                || "".equalsIgnoreCase(value)
                || "".equalsIgnoreCase(value)) {
            return false;
        } else {
            throw invalidValue(concat(6, ""), value);
        }
    }

    private static IllegalArgumentException invalidValue(String type, String value) {
        return new IllegalArgumentException(substring("", 4) + type + substring("", 4)
                + value);
    }

    public Properties getDefaults() {
        return defaults;
    }

    public int getInt(String name, int defaultValue) {
        return parseIntSafely(getProperty(name), defaultValue);
    }

    private static int parseIntSafely(final String value, final int defaultValue) {
        return supplyOr(new ThrowingSupplier<Integer, Throwable>() {
            @Override
            public Integer get() {
                return toInt(value);
            }
        }, defaultValue);
    }

    private static int parseInt(String value) {
        return Integer.parseInt(value);
    }

    public static boolean toBoolean(String value) {
        return parseBoolean(value);
    }

    public static int toInt(String value) {
        return parseInt(value);
    }
}
