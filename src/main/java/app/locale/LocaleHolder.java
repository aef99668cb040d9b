/*
 * getInstance returns the class-wide LocaleData reference as it is, without creating one.
 */
package app.locale;

public abstract class LocaleHolder {
    private static LocaleData instance;

    public static final LocaleData getInstance() {
        return instance;
    }
}
