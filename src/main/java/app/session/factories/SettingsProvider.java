/*
 * Settings source with nullable enable and background-timeout values, a timeout Duration, and a
 * suspending fetch.
 */
package app.session.factories;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.time.Duration;

public interface SettingsProvider {
    Boolean isSessionEnabled();
    Duration getTimeout();
    Double getBackgroundTimeout();
    Object fetchSettings(Continuation continuation);

    public static abstract class DefaultSettings {
        /**
         * Returns Unit straight away without suspending and ignores both arguments, so the default
         * fetch does nothing.
         */
        public static Object fetchDefaults(SettingsProvider settingsProvider, Continuation continuation) {
            return Unit.INSTANCE;
        }
    }
}
