/*
 * Dagger factory that builds a new RequestCache from the supplied Context on each get.
 * FeedbackComponent wraps it in DoubleCheck, so only one is created there.
 */
package feedback.ui;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextScopedFactory implements Factory {
    public final Provider contextProvider;

    public ContextScopedFactory(Provider provider) {
        this.contextProvider = provider;
    }

    @Override
    public final Object get() {
        return new RequestCache((Context) this.contextProvider.get());
    }
}
