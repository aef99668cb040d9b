/*
 * Static helper that returns a new FeedbackEntry on every call.
 */
package feedback.ui;

public abstract class ObjectFactory {
    public static FeedbackEntry create() {
        return new FeedbackEntry();
    }
}
