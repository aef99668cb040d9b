/*
 * Dagger factory that builds a new CoroutineService on each get from four providers: an API
 * client, an interactor, an error reporter and a coroutine scope.
 */
package feedback.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutineServiceFactory implements Factory {
    public final Provider dataProvider;
    public final Provider scopeProvider;
    public final Provider sessionProvider;
    public final Provider uiProvider;

    /**
     * get depends on argument order: the first provider is cast to FeedbackApiClient, the second
     * to FeedbackInteractor, the third to ErrorReporter and the fourth to CoroutineScope. The
     * field names do not follow these roles.
     */
    public CoroutineServiceFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        this.sessionProvider = provider;
        this.dataProvider = provider2;
        this.uiProvider = provider3;
        this.scopeProvider = provider4;
    }

    @Override
    public final Object get() {
        return new CoroutineService((FeedbackApiClient) this.sessionProvider.get(), (FeedbackInteractor) this.dataProvider.get(), (ErrorReporter) this.uiProvider.get(), (CoroutineScope) this.scopeProvider.get());
    }
}
