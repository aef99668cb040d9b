/*
 * Provides a newly built, empty ResultCache on each get(). The result passes through Dagger's
 * checkNotNullFromProvides, which fails if a provides-method yields null.
 */
package feedback.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheProvider implements Factory {
    public final FeedbackModule module;

    public CacheProvider(FeedbackModule module) {
        this.module = module;
    }

    @Override
    public ResultCache get() {
        return (ResultCache) Preconditions.checkNotNullFromProvides(new ResultCache());
    }
}
