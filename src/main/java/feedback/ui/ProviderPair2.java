package feedback.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds two providers in argument order. The constructor accepts Factory because it is
 * assignable to Provider.
 */
public final class ProviderPair2 {
    public final Provider first;
    public final Provider second;

    public ProviderPair2(Factory dependencyFactory, Factory dependencyFactory2) {
        this.first = dependencyFactory;
        this.second = dependencyFactory2;
    }
}
