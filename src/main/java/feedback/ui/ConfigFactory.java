/*
 * Dagger factory that builds a new ConfigImpl on each get, using the ActivityHost taken from its
 * one stored provider.
 */
package feedback.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigFactory implements Factory {
    public final Provider configProvider;

    /**
     * The Factory argument is assignable to Provider and is stored unchanged.
     */
    public ConfigFactory(Factory dependencyFactory) {
        this.configProvider = dependencyFactory;
    }

    @Override
    public final Object get() {
        return new ConfigImpl((ActivityHost) this.configProvider.get());
    }
}
