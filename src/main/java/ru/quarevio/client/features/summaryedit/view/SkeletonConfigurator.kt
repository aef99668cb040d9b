/*
 * Sets up a wizard skeleton for editing one slide. It sets the header's slide number and answered
 * flag, chooses the skeleton first-loading animation, and turns on edit mode and single-slide
 * mode.
 */
package ru.quarevio.client.features.summaryedit.view

import ru.quarevio.SummaryEditState
import ru.quarevio.WizardSkeletonBuilder
import ru.quarevio.android.wizard.api.objects.WizardFirstLoadingAnimation

internal class SkeletonConfigurator(
        private val thisRender: SummaryEditState.Header
) : (WizardSkeletonBuilder) -> Unit {
    override fun invoke(builder: WizardSkeletonBuilder) {
        builder.setSlideNumber(thisRender.slideNumber)
        builder.setFirstLoadingAnimation(WizardFirstLoadingAnimation.SKELETON)
        builder.setAnswered(thisRender.isAnswered)
        builder.enableEditMode()
        builder.enableSingleSlideMode()
    }
}
