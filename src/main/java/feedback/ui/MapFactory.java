package feedback.ui;

import di.DependencyFactory;
import di.Providers;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapFactory implements DependencyFactory {
    public final FeedbackModule module;

    public MapFactory(FeedbackModule feedbackModule) {
        this.module = feedbackModule;
    }

    /**
     * Each call yields a new empty LinkedHashMap, which keeps entries in insertion order.
     */
    @Override
    public final Object get() {
        return (Map) Providers.provide(new LinkedHashMap<>());
    }
}
