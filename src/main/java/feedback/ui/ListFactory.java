/*
 * StepFactory that builds a new ScreenshotPreviewDialog per create call. It reads host and config
 * from the provider pair each time and passes along the given list and context.
 */
package feedback.ui;

import java.util.List;

public final class ListFactory implements StepFactory {
    public final ProviderPair2 pair;

    public ListFactory(ProviderPair2 pair) {
        this.pair = pair;
    }

    @Override
    public ScreenshotPreviewDialog create(StepContext context, List list) {
        ProviderPair2 p = pair;
        ActivityHost host = (ActivityHost) p.first.get();
        FeedbackConfig cfg = (FeedbackConfig) p.second.get();
        return new ScreenshotPreviewDialog(host, cfg, list, context);
    }
}
