/*
 * Declares a named logging contract with debug, error, info, trace, verbose and warning calls,
 * some taking format arguments or a Throwable, plus an enabled check.
 */
package feedback.sdk.logging;

public interface Logger {
    void logDebug(String message);

    void logDebugFormat(String format, Object... args);

    void logError(String message, Throwable throwable);

    void logErrorFormat(String format, Object... args);

    void logInfo(String message, Object arg);

    void logTrace(String message);

    void logVerbose(String message);

    void logWarning(String message, Throwable throwable);

    boolean isEnabled();

    String getName();
}
