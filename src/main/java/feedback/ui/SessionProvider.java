package feedback.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class SessionProvider implements Factory {
    public final SessionScope scope;

    public SessionProvider(SessionScope scope) {
        this.scope = scope;
    }

    @Override
    public CompositeDisposable get() {
        // Creates a new CompositeDisposable on every call; nothing here caches it.
        return (CompositeDisposable) Preconditions.checkNotNullFromProvides(new CompositeDisposable());
    }
}
