/*
 * Supplies a FeedbackResult on each call to get.
 */
package feedback.ui;

public interface ResultProvider {
    FeedbackResult get();
}
