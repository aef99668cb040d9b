/*
 * Interface that supplies a Logger for a given name string.
 */
package feedback.sdk.logging;

public interface LoggerFactory {
    Logger getLogger(String name);
}
