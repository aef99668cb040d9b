/*
 * Holds four providers in fixed positions without calling them. The fourth is typed Factory in the
 * constructor, which in Dagger extends Provider, so it fits the Provider field.
 */
package feedback.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProviderBundle {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final Provider fourthProvider;

    public ProviderBundle(Provider firstProvider, Provider secondProvider, Provider thirdProvider, Factory fourthProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }
}
