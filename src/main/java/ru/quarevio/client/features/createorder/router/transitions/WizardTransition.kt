/*
 * Turns a flow name and step id into a navigation command whose fragment comes from a WizardPlayer
 * started with PlayerFirstRunMethod.START. Before that, the request is set up with the
 * constructor's loading animation, back setting and slide data.
 */
package ru.quarevio.client.features.createorder.router.transitions

import androidx.fragment.app.Fragment
import ru.quarevio.CommandNav
import ru.quarevio.SlideData
import ru.quarevio.WizardFlow
import ru.quarevio.WizardPlayer
import ru.quarevio.WizardRequest
import ru.quarevio.android.wizard.api.objects.WizardFirstLoadingAnimation
import ru.quarevio.android.wizard.impl.player.data.PlayerFirstRunMethod

class WizardTransition(
    val flowName: String,
    val stepId: String,
    val backEnabled: Boolean,
    val wizardSettings: SlideData,
    val showSkeleton: Boolean,
) : CommandNav<Fragment>() {
    /**
     * Fixed tag returned by getTag for every instance, whatever the flow or step.
     */
    private val tag: String? = "WIZARD_TAG"

    override fun createFragment(): Fragment =
        WizardRequest(WizardFlow.Config(flowName), stepId, null)
            .apply {
                setFirstLoadingAnimation(
                    if (showSkeleton) WizardFirstLoadingAnimation.SKELETON else WizardFirstLoadingAnimation.NO_ANIMATION
                )
                setBackEnabled(backEnabled)
                applyDefaults()
                setSlideData(wizardSettings)
            }.let {
                WizardPlayer(it, PlayerFirstRunMethod.START).createFragment()
            }

    override fun getTag(): String? = tag

    companion object
}
