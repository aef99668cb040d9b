/*
 * Factory that builds a new CurrentActivityHolder on each get and passes it through
 * Providers.provide before returning it.
 */
package feedback.ui;

import dagger.internal.Factory;
import di.Providers;

public final class F0Factory implements Factory {
    public final CampaignModule module;

    public F0Factory(CampaignModule campaignModule) {
        this.module = campaignModule;
    }

    @Override
    public final Object get() {
        return (CurrentActivityHolder) Providers.provide(new CurrentActivityHolder());
    }
}
