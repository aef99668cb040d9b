package feedback.ui;

import di.DependencyFactory;

import javax.inject.Provider;

/**
 * Holds two providers in argument order. The constructor accepts DependencyFactory because it is
 * assignable to Provider.
 */
public final class ProviderPair2 {
    public final Provider first;
    public final Provider second;

    public ProviderPair2(DependencyFactory dependencyFactory, DependencyFactory dependencyFactory2) {
        this.first = dependencyFactory;
        this.second = dependencyFactory2;
    }
}
