/*
 * Factory that returns a new empty LinkedHashMap on each get, so insertion order is kept, after
 * Dagger's provides null check.
 */
package feedback.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapFactory implements Factory {
    public final FeedbackModule module;

    public MapFactory(FeedbackModule feedbackModule) {
        this.module = feedbackModule;
    }

    @Override
    public final Object get() {
        return (Map) Preconditions.checkNotNullFromProvides(new LinkedHashMap<>());
    }
}
