/*
 * Dagger factory that builds a new CrashlyticsLogger on every get from a SessionSource and a
 * CoroutineContext. These come from two providers whose order in the constructor decides which is
 * which.
 */
package app.session.factories;

import dagger.internal.Factory;
import sessioncore.SessionSource;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineFactory implements Factory {
    private final Provider coroutineContextProvider;
    private final Provider sourceProvider;

    public CoroutineFactory(Provider provider, Provider provider2) {
        // The first argument supplies the SessionSource and the second the CoroutineContext.
        // Swapping them makes the casts in get throw ClassCastException.
        this.sourceProvider = provider;
        this.coroutineContextProvider = provider2;
    }

    public static CoroutineFactory create(Provider provider, Provider provider2) {
        return new CoroutineFactory(provider, provider2);
    }

    public static CrashlyticsLogger newInstance(SessionSource source, CoroutineContext coroutineContext) {
        return new CrashlyticsLogger(source, coroutineContext);
    }

    @Override
    public CrashlyticsLogger get() {
        // Both providers are queried on each call, so scoping depends on what the providers
        // themselves return.
        return newInstance((SessionSource) this.sourceProvider.get(), (CoroutineContext) this.coroutineContextProvider.get());
    }
}
