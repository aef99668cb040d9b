/*
 * Supplies a CampaignManager by taking a helper from its provider on each get call and returning
 * that helper's campaignManager through ProvisionChecks.checkNotNull.
 */
package feedback.ui

import dagger.internal.Factory
import di.ProvisionChecks
import javax.inject.Provider

public class CampaignManagerFactory(
    val module: CampaignModule,
    val helperProvider: Provider<CampaignManagerHelper>,
) : Factory<CampaignManager> {

    override fun get(): CampaignManager {
        val helper: CampaignManagerHelper = helperProvider.get()
        return ProvisionChecks.checkNotNull(helper.campaignManager)
    }

}
