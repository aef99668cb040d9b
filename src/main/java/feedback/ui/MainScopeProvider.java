/*
 * Provides a CoroutineScope on Dispatchers.getMain(), so coroutines launched in it run on the main
 * thread by default. Each get() makes a new scope with its own job, so cancelling one leaves the
 * others running.
 */
package feedback.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class MainScopeProvider implements Factory {
    public final FeedbackModule module;

    public MainScopeProvider(FeedbackModule module) {
        this.module = module;
    }

    @Override
    public CoroutineScope get() {
        return (CoroutineScope) Preconditions.checkNotNullFromProvides(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()));
    }
}
