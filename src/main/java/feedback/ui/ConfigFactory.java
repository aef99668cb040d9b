package feedback.ui;

import di.DependencyFactory;

import javax.inject.Provider;

public final class ConfigFactory implements DependencyFactory {
    public final Provider configProvider;

    public ConfigFactory(DependencyFactory dependencyFactory) {
        this.configProvider = dependencyFactory;
    }

    /**
     * Every get() wraps the ActivityHost from the provider in a new ConfigImpl.
     */
    @Override
    public final Object get() {
        return new ConfigImpl((ActivityHost) this.configProvider.get());
    }
}
