/*
 * Produces a new ContextBound on every get, built from the Context taken from the wrapped module's
 * contextProvider.
 */
package feedback.ui;

import android.content.Context;

public final class ContextBoundFactory implements ViewStateProvider {
    public final ProviderWrapper module;

    public ContextBoundFactory(ProviderWrapper providerWrapper) {
        this.module = providerWrapper;
    }

    @Override
    public final ContextBound get() {
        Context context = (Context) this.module.contextProvider.get();
        return new ContextBound(context);
    }
}
