/*
 * Callback that receives one text string per call.
 */
package feedback.ui;

public interface StringListener {
    void onText(String text);
}
