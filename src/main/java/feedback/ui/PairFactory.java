/*
 * Factory that builds a new TouchInterceptor on each get from the ActivityHost and PageState
 * produced by its two providers.
 */
package feedback.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PairFactory implements Factory {
    public final Provider handler;
    public final Provider pages;

    public PairFactory(Factory handlerFactory, Factory pagesFactory) {
        this.handler = handlerFactory;
        this.pages = pagesFactory;
    }

    @Override
    public final Object get() {
        return new TouchInterceptor((ActivityHost) this.handler.get(), (PageState) this.pages.get());
    }
}
