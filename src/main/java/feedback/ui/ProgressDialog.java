/*
 * Controls a progress dialog: show, hide, cancel and set progress.
 */
package feedback.ui;

public interface ProgressDialog {
    void cancel();

    void hide();

    void setProgress(int progress);

    void show();
}
