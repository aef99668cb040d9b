/*
 * Factory that builds a new Screen on each get from a screenshot source, an item holder and an
 * activity host. Constructor parameters come in pages, group settings, handler order, and each
 * value is cast when get runs.
 */
package feedback.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScreenFactory implements Factory {
    public final Provider groupSettings;
    public final Provider handler;
    public final Provider pages;

    public ScreenFactory(Provider pagesProvider, Provider groupSettingsProvider, Factory handlerFactory) {
        this.pages = pagesProvider;
        this.groupSettings = groupSettingsProvider;
        this.handler = handlerFactory;
    }

    @Override
    public final Object get() {
        return new Screen((ScreenshotSource) this.pages.get(), (ItemHolder) this.groupSettings.get(), (ActivityHost) this.handler.get());
    }
}
