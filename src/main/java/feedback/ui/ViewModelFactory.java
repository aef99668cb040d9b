/*
 * Factory that builds a new SlideInDialog on each get, passing the ActivityHost, ComposeHost and
 * WindowEventHandler from its three providers in that order; each value is cast, so a provider of
 * the wrong type fails when get runs.
 */
package feedback.ui;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViewModelFactory implements Factory {
    public final Provider host;
    public final Provider representer;
    public final Provider startDestination;

    public ViewModelFactory(Factory hostFactory, Provider representerProvider, Provider startDestinationProvider) {
        this.host = hostFactory;
        this.representer = representerProvider;
        this.startDestination = startDestinationProvider;
    }

    @Override
    public final Object get() {
        return new SlideInDialog((ActivityHost) this.host.get(), (ComposeHost) this.representer.get(), (WindowEventHandler) this.startDestination.get());
    }
}
