/*
 * Dagger factory that assembles a CampaignFlowController from seven injected providers. Each get()
 * reads every provider once and passes the results in constructor order.
 */
package feedback.ui;

import dagger.internal.Factory;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import feedback.shared.sdk.api.network.entities.Campaign;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CampaignViewFactory implements Factory {
    public final Provider campaign;
    public final Provider campaignPages;
    public final Provider pagesListener;
    public final Provider disposables;
    public final Provider currentActivity;
    public final Provider resultCache;
    public final Provider scope;

    /**
     * Fields and parameters match by position. Some parameters are declared as Factory, which in
     * Dagger extends Provider, so they fit the Provider fields.
     */
    public CampaignViewFactory(Factory campaign, Provider campaignPages,
                               Factory pagesListener, Provider disposables,
                               Provider currentActivity, Provider resultCache, Provider scope) {
        this.campaign = campaign;
        this.campaignPages = campaignPages;
        this.pagesListener = pagesListener;
        this.disposables = disposables;
        this.currentActivity = currentActivity;
        this.resultCache = resultCache;
        this.scope = scope;
    }

    @Override
    public CampaignFlowController get() {
        // Each cast fixes the type its provider must yield. A provider bound to another type fails
        // here with ClassCastException rather than at construction.
        Campaign camp = (Campaign) campaign.get();
        CampaignPages pages = (CampaignPages) campaignPages.get();
        PagesListener listener = (PagesListener) pagesListener.get();
        CompositeDisposable bag = (CompositeDisposable) disposables.get();
        CurrentActivityHolder holder = (CurrentActivityHolder) currentActivity.get();
        ResultCache cache = (ResultCache) resultCache.get();
        CoroutineScope coroutineScope = (CoroutineScope) scope.get();
        // This factory alone builds a new controller per get(). ComponentInjector wraps it in
        // DoubleCheck, so through that injector the controller is built once and shared.
        return new CampaignFlowController(camp, pages, listener, bag, holder, cache, coroutineScope);
    }
}
