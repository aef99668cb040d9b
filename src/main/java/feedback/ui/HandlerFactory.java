/*
 * Factory that builds a new PopupDialog on each get from the ActivityHost and ComposeHost supplied
 * by its two providers.
 */
package feedback.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HandlerFactory implements Factory {
    public final Provider host;
    public final Provider representer;

    public HandlerFactory(Factory hostFactory, Provider representerProvider) {
        this.host = hostFactory;
        this.representer = representerProvider;
    }

    @Override
    public final Object get() {
        return new PopupDialog((ActivityHost) this.host.get(), (ComposeHost) this.representer.get());
    }
}
