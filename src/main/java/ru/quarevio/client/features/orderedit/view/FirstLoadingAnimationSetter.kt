/*
 * Stateless function object that sets up a wizard skeleton builder to show a progress bar as its
 * first loading animation.
 */
package ru.quarevio.client.features.orderedit.view

import ru.quarevio.WizardSkeletonBuilder
import ru.quarevio.android.wizard.api.objects.WizardFirstLoadingAnimation

internal object FirstLoadingAnimationSetter : (WizardSkeletonBuilder) -> Unit {

    override fun invoke(builder: WizardSkeletonBuilder) {
        builder.setFirstLoadingAnimation(WizardFirstLoadingAnimation.PROGRESS_BAR)
    }

}
