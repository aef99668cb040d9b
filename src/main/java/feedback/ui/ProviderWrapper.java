/*
 * Immutable wrapper around one Provider, stored without being called.
 */
package feedback.ui;

import javax.inject.Provider;

public final class ProviderWrapper {
    public final Provider provider;

    public ProviderWrapper(Provider provider) {
        this.provider = provider;
    }
}
