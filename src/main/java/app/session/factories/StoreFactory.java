/*
 * Dagger factory that builds a new SessionConfigsStore on every get from a CoroutineContext, a
 * SessionInfo and a DataStore.
 */
package app.session.factories;

import dagger.internal.Factory;
import sessioncore.SessionInfo;

import androidx.datastore.core.DataStore;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

public final class StoreFactory implements Factory {
    private final Provider contextProvider;
    private final Provider sessionProvider;
    private final Provider storeProvider;

    public StoreFactory(Provider provider, Provider provider2, Provider provider3) {
        // contextProvider gives the CoroutineContext, sessionProvider the SessionInfo and
        // storeProvider the DataStore, in the same order as newInstance.
        this.contextProvider = provider;
        this.sessionProvider = provider2;
        this.storeProvider = provider3;
    }

    public static StoreFactory create(Provider provider, Provider provider2, Provider provider3) {
        return new StoreFactory(provider, provider2, provider3);
    }

    public static SessionConfigsStore newInstance(CoroutineContext coroutineContext, SessionInfo sessionInfo, DataStore dataStore) {
        return new SessionConfigsStore(coroutineContext, sessionInfo, dataStore);
    }

    @Override
    public SessionConfigsStore get() {
        // A provider wired to the wrong position fails here with ClassCastException rather than
        // when the factory is built.
        return newInstance((CoroutineContext) this.contextProvider.get(), (SessionInfo) this.sessionProvider.get(), (DataStore) this.storeProvider.get());
    }
}
