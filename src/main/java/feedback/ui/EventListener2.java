/*
 * Callback that receives each FeedbackEvent through a single method.
 */
package feedback.ui;

public interface EventListener2 {
    void onEvent(FeedbackEvent feedbackEvent);
}
