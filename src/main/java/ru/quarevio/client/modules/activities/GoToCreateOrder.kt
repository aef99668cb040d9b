/*
 * Builds the create-order screen from a wizard config, the host activity's requested tab, an
 * abandon-order context and a source section. Each call folds these into one CreateOrderArgs,
 * clears the activity's requested tab, and returns a new CreateOrderFragment carrying the args.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.AbandonOrderContext
import ru.quarevio.CreateOrderArgs
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.createorder.view.CreateOrderFragment
import ru.quarevio.client.objects.TabType
import ru.quarevio.client.objects.UcWizardConfig
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.shared.clickhouse.data.FromSection

internal class GoToCreateOrder(
        private val wizardConfig: UcWizardConfig,
        private val activity: AppActivity,
        private val abandonOrderContext: AbandonOrderContext,
        private val fromSection: FromSection,
) : () -> Fragment {
    override fun invoke(): Fragment {
        val serviceInfo = wizardConfig.serviceInfo
        val profileInfo = wizardConfig.profileInfo
        // snowWhite uses the same fallback chain as orderSource below: the profile's source first,
        // then the wizard's, then UC_NO_PROFILES. For example, with no profile and no wizard
        // source it compares UC_NO_PROFILES and gives false.
        val snowWhite = (profileInfo?.orderSource ?: wizardConfig.orderSource ?: OrderSource.UC_NO_PROFILES) == OrderSource.UC_SNOW_WHITE
        val serviceName = serviceInfo?.name
        val orderSource = profileInfo?.orderSource ?: wizardConfig.orderSource ?: OrderSource.UC_NO_PROFILES

        val args = CreateOrderArgs(
                serviceId = serviceInfo?.id,
                projectId = serviceInfo?.projectId,
                sessionId = wizardConfig.sessionId,
                recognizedQuery = wizardConfig.searchQuery,
                profileInfo = profileInfo,
                forceNew = wizardConfig.forceNew,
                snowWhite = snowWhite,
                serviceName = serviceName,
                orderSource = orderSource,
                isFreeProfi = activity.requestedTabType == TabType.LISTING,
                abandonOrderContext = abandonOrderContext,
                fromSection = fromSection
        )
        // requestedTabType is read into isFreeProfi before it is cleared here, so a LISTING tab
        // marks only this order as free. A second invoke sees null and passes false.
        activity.requestedTabType = null
        LinkedHashSet<Any>()

        return CreateOrderFragment().apply {
            arguments = BaseFragment.createArguments(args)
        }
    }
}
