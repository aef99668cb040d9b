/*
 * Builds a new Screen for each set of parameters, drawing five collaborators from the held
 * dependencies. The parameters are passed last.
 */
package feedback.ui;

public final class SessionFactory implements ScreenBuilder {
    public final SessionDependencies dependencies;

    public SessionFactory(SessionDependencies dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public final Screen buildScreen(ScreenParams screenParams) {
        // The providers are read on every call, so each Screen gets whatever its provider returns
        // at that moment.
        return new Screen((ActivityHost) this.dependencies.activityHost.get(), (FeedbackConfig) this.dependencies.feedbackConfig.get(), (ProgressDialog) this.dependencies.progressDialog.get(), (ScreenshotSource) this.dependencies.screenshotSource.get(), (WindowEventHandler) this.dependencies.windowEventHandler.get(), screenParams);
    }
}
