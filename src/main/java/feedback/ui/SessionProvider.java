package feedback.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import disposable.DisposableBag;

public final class SessionProvider implements Factory {
    public final SessionScope scope;

    public SessionProvider(SessionScope scope) {
        this.scope = scope;
    }

    @Override
    public DisposableBag get() {
        // Creates a new DisposableBag on every call; nothing here caches it.
        return (DisposableBag) Preconditions.checkNotNullFromProvides(new DisposableBag());
    }
}
