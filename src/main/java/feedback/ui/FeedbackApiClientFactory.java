/*
 * Dagger-style factory that builds a FeedbackApiClient by assigning fields rather than by
 * constructor. It fills three fields from three providers on every get().
 */
package feedback.ui;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedbackApiClientFactory implements Factory {
    public final Provider networkProvider;
    public final Provider settingsProvider;
    public final Provider contextProvider;

    /**
     * The arguments come in a different order from the fields: settings, network, then context.
     */
    public FeedbackApiClientFactory(Provider settingsProvider, Provider networkProvider, Factory contextProvider) {
        this.settingsProvider = settingsProvider;
        this.networkProvider = networkProvider;
        this.contextProvider = contextProvider;
    }

    /**
     * Builds a new client on each call. settingsProvider fills urlBuilderFactory and
     * networkProvider fills settings, so constructor argument order matters.
     */
    @Override
    public FeedbackApiClient get() {
        // The constructor runs before any field is set, so it can't rely on them.
        FeedbackApiClient instance = new FeedbackApiClient();
        instance.urlBuilderFactory = (PresenterFactory) this.settingsProvider.get();
        instance.settings = (PageState) this.networkProvider.get();
        instance.applicationContext = (Context) this.contextProvider.get();
        return instance;
    }
}
