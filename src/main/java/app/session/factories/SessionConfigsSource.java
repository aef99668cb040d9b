/*
 * Read and update access to session settings. The boxed return types can carry null, unlike
 * isEnabled, and updateConfigs follows the coroutine convention of returning a result or a
 * suspension marker.
 */
package app.session.factories;

import com.google.firebase.sessions.settings.SessionConfigs;

import kotlin.coroutines.Continuation;

public interface SessionConfigsSource {
    Integer getTimeoutSeconds();
    Double getSamplingRate();
    boolean isEnabled();
    Boolean getSessionEnabled();
    Object updateConfigs(SessionConfigs sessionConfigs, Continuation continuation);
}
