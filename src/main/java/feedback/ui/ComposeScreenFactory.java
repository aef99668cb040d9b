/*
 * ControllerFactory that creates a new ComposeScreen on each create call.
 */
package feedback.ui;

import kotlin.jvm.functions.Function0;

public final class ComposeScreenFactory implements ControllerFactory {
    public final ProviderPair component;

    public ComposeScreenFactory(ProviderPair component) {
        this.component = component;
    }

    @Override
    public ComposeScreen create(ScreenshotAction action, Function0 callback) {
        // The host and config are read from the provider pair once per create call, not at
        // construction.
        ProviderPair c = component;
        ActivityHost host = (ActivityHost) c.first.get();
        FeedbackConfig cfg = (FeedbackConfig) c.second.get();
        return new ComposeScreen(host, cfg, action, callback);
    }
}
