/*
 * Dagger-style factory that assembles a new presenter on each get(). Any scoping lives in the
 * supplied providers, because this class keeps no instance of its own.
 */
package feedback.ui;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import feedback.shared.sdk.api.network.entities.Campaign;

import javax.inject.Provider;

import presenter.CampaignPresenter;

/**
 * Builds a CampaignPresenter from eleven raw providers. Their positions must match the presenter
 * constructor, because only the casts in get() check types.
 */
public final class CampaignPresenterFactory implements Factory {
    /**
     * Factory arguments are stored as plain Providers, since Dagger's Factory extends Provider.
     * Each get() asks them again.
     */
    public final Provider activityHost;
    public final Provider campaign;
    public final Provider config;
    public final Provider copyright;
    public final Provider scrollController;
    public final Provider completionCallback;
    public final Provider stateHolder;
    public final Provider pageState;
    public final Provider lazyStore;
    public final Provider eventListener;
    public final Provider checkboxRegistry;

    public CampaignPresenterFactory(
            Factory activityHost,
            Factory campaign,
            Factory config,
            Provider copyright,
            Provider scrollController,
            Provider completionCallback,
            Provider stateHolder,
            Factory pageState,
            Provider lazyStore,
            Factory eventListener,
            Provider checkboxRegistry) {
        this.activityHost = activityHost;
        this.campaign = campaign;
        this.config = config;
        this.copyright = copyright;
        this.scrollController = scrollController;
        this.completionCallback = completionCallback;
        this.stateHolder = stateHolder;
        this.pageState = pageState;
        this.lazyStore = lazyStore;
        this.eventListener = eventListener;
        this.checkboxRegistry = checkboxRegistry;
    }

    /**
     * Each call returns a new CampaignPresenter. Two calls share only what the providers
     * themselves share.
     */
    @Override
    public CampaignPresenter get() {
        // Every dependency except the store is resolved eagerly, in this order, on each get().
        ActivityHost host = (ActivityHost) activityHost.get();
        // A ClassCastException at any of these casts means that a provider sits at the wrong
        // constructor position.
        Campaign camp = (Campaign) campaign.get();
        FeedbackConfig cfg = (FeedbackConfig) config.get();
        CopyrightHolder cp = (CopyrightHolder) copyright.get();
        ScrollController sc = (ScrollController) scrollController.get();
        CompletionCallback cb = (CompletionCallback) completionCallback.get();
        ComposeStateHolder sh = (ComposeStateHolder) stateHolder.get();
        PageState pg = (PageState) pageState.get();
        // Not resolved now. DoubleCheck.lazy defers lazyStore.get() until the presenter first
        // asks, then returns that same value on later calls.
        Lazy store = DoubleCheck.lazy(lazyStore);
        EventListener2 listener = (EventListener2) eventListener.get();
        CheckboxRegistry reg = (CheckboxRegistry) checkboxRegistry.get();
        // The Lazy wrapper is new on each call, so each presenter built here triggers its own
        // lazyStore.get() the first time it asks.
        return new CampaignPresenter(
                host,
                camp,
                cfg,
                cp,
                sc,
                cb,
                sh,
                pg,
                store,
                listener,
                reg
        );
    }
}
