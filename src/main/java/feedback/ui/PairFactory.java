package feedback.ui;

import di.DependencyFactory;

import javax.inject.Provider;

public final class PairFactory implements DependencyFactory {
    public final Provider handler;
    public final Provider pages;

    public PairFactory(DependencyFactory handlerFactory, DependencyFactory pagesFactory) {
        this.handler = handlerFactory;
        this.pages = pagesFactory;
    }

    /**
     * Builds a new TouchInterceptor per call; handler must yield an ActivityHost and pages a
     * PageState.
     */
    @Override
    public final Object get() {
        return new TouchInterceptor((ActivityHost) this.handler.get(), (PageState) this.pages.get());
    }
}
