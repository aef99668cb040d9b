/*
 * Dagger factory that builds a new LocalSettings on every get. It passes the Context taken from
 * the provider, and nothing is cached between calls.
 */
package app.session.factories;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextFactory implements Factory {
    private final Provider contextProvider;

    public ContextFactory(Provider provider) {
        this.contextProvider = provider;
    }

    public static ContextFactory create(Provider provider) {
        return new ContextFactory(provider);
    }

    /**
     * Lets callers build a LocalSettings directly from a Context without going through a provider.
     */
    public static LocalSettings newInstance(Context context) {
        return new LocalSettings(context);
    }

    @Override
    public LocalSettings get() {
        return newInstance((Context) this.contextProvider.get());
    }
}
