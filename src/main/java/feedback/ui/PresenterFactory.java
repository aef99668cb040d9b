/*
 * Creates a Presenter bound to a given ApiEndpoint.
 */
package feedback.ui;

public interface PresenterFactory {
    Presenter create(ApiEndpoint apiEndpoint);
}
