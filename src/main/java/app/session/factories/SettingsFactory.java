/*
 * Dagger factory that builds a new RemoteSettings on every get. It pulls five dependencies from
 * providers stored in constructor order and casts each one to the type newInstance expects.
 */
package app.session.factories;

import dagger.internal.Factory;
import remote.Fetcher;
import sessioncore.SessionInfo;
import sessioncore.SessionSource;

import javax.inject.Provider;

public final class SettingsFactory implements Factory {
    private final Provider configsProvider;
    private final Provider fetcherProvider;
    private final Provider settingsProvider;
    private final Provider sessionProvider;
    private final Provider updaterProvider;

    /**
     * The order is session info, fetcher, SessionSource, update handler and configs source.
     * settingsProvider supplies the SessionSource and updaterProvider the ConfigUpdateHandler,
     * despite their names.
     */
    public SettingsFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        this.sessionProvider = provider;
        this.fetcherProvider = provider2;
        this.settingsProvider = provider3;
        this.updaterProvider = provider4;
        this.configsProvider = provider5;
    }

    public static SettingsFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        return new SettingsFactory(provider, provider2, provider3, provider4, provider5);
    }

    public static RemoteSettings newInstance(SessionInfo sessionInfo, Fetcher fetcher, SessionSource source, ConfigUpdateHandler configUpdateHandler, SessionConfigsSource sessionConfigsSource) {
        return new RemoteSettings(sessionInfo, fetcher, source, configUpdateHandler, sessionConfigsSource);
    }

    @Override
    public RemoteSettings get() {
        // Each cast throws ClassCastException if a provider was wired in the wrong position.
        return newInstance((SessionInfo) this.sessionProvider.get(), (Fetcher) this.fetcherProvider.get(), (SessionSource) this.settingsProvider.get(), (ConfigUpdateHandler) this.updaterProvider.get(), (SessionConfigsSource) this.configsProvider.get());
    }
}
