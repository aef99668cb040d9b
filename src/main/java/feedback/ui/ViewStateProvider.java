/*
 * Supplies a ViewState on each get call.
 */
package feedback.ui;

public interface ViewStateProvider {
    ViewState get();
}
