/*
 * Dagger factory that builds a new ErrorListener from two SettingsProvider instances on every get.
 * The constructor order of the providers decides which one becomes the first argument.
 */
package app.session.factories;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PairFactory implements Factory {
    private final Provider firstProvider;
    private final Provider secondProvider;

    public PairFactory(Provider provider, Provider provider2) {
        // Both providers yield the same type, so an argument swap still compiles and runs but
        // passes the two settings sources the wrong way round.
        this.firstProvider = provider;
        this.secondProvider = provider2;
    }

    public static PairFactory create(Provider provider, Provider provider2) {
        return new PairFactory(provider, provider2);
    }

    public static ErrorListener newInstance(SettingsProvider settingsProvider, SettingsProvider settingsProvider2) {
        return new ErrorListener(settingsProvider, settingsProvider2);
    }

    @Override
    public ErrorListener get() {
        return newInstance((SettingsProvider) this.firstProvider.get(), (SettingsProvider) this.secondProvider.get());
    }
}
