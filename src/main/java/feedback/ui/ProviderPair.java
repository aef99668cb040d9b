package feedback.ui;

import di.DependencyFactory;

import javax.inject.Provider;

/**
 * Stores two factories under the Provider type; it never calls either one.
 */
public final class ProviderPair {
    public final Provider first;
    public final Provider second;

    public ProviderPair(DependencyFactory firstFactory, DependencyFactory secondFactory) {
        this.first = firstFactory;
        this.second = secondFactory;
    }
}
