/*
 * Provides a new, empty LinkedHashMap per get(), which keeps insertion order. The map is raw, so
 * callers decide its key and value types.
 */
package feedback.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapProvider implements Factory {
    public final FeedbackModule module;

    public MapProvider(FeedbackModule module) {
        this.module = module;
    }

    @Override
    public Map get() {
        return (Map) Preconditions.checkNotNullFromProvides(new LinkedHashMap());
    }
}
