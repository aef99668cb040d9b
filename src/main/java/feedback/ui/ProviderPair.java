/*
 * Holds two providers, set once from two factories; it builds nothing itself.
 */
package feedback.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProviderPair {
    public final Provider first;
    public final Provider second;

    public ProviderPair(Factory firstFactory, Factory secondFactory) {
        this.first = firstFactory;
        this.second = secondFactory;
    }
}
