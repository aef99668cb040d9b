/*
 * Static entry point that forwards a double to ValueConverter.Companion.convert.
 */
package app.locale;

public abstract class NumberConversions {

    public static final double convertValue(double value) {
        return ValueConverter.Companion.convert(value);
    }
}
