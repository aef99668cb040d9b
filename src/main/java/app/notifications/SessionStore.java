/*
 * Starts, resumes and ends sessions as Kotlin suspend functions: each takes a Continuation and
 * returns either its result or a suspension marker.
 */
package app.notifications;

import kotlin.coroutines.Continuation;

public interface SessionStore {
    Object endSession(boolean flag, boolean deleteForever, long timestamp, Continuation continuation);

    Object resumeSession(String sessionId, boolean flag, long timestamp, Continuation continuation);

    Object startSession(String sessionId, boolean flag, long timestamp, Continuation continuation);
}
