package feedback.ui;

import di.DependencyFactory;
import di.Providers;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class IoScopeFactory implements DependencyFactory {
    public final FeedbackModule module;

    public IoScopeFactory(FeedbackModule feedbackModule) {
        this.module = feedbackModule;
    }

    /**
     * Each call creates a new CoroutineScope on Dispatchers.IO, so callers needing one shared
     * scope must memoize this factory.
     */
    @Override
    public final Object get() {
        return (CoroutineScope) Providers.provide(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()));
    }
}
