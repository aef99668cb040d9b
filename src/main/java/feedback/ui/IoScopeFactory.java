/*
 * Factory that creates a fresh CoroutineScope on the IO dispatcher for each get, passing it
 * through Dagger's provides null check, so work launched in it runs off the main thread.
 */
package feedback.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class IoScopeFactory implements Factory {
    public final FeedbackModule module;

    public IoScopeFactory(FeedbackModule feedbackModule) {
        this.module = feedbackModule;
    }

    @Override
    public final Object get() {
        return (CoroutineScope) Preconditions.checkNotNullFromProvides(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()));
    }
}
