package ru.quarevio

import ru.quarevio.android.wizard.api.objects.WizardFirstLoadingAnimation

/**
 * How a host starts its wizard: what for ([context]), its name, the session to resume, the first loading
 * animation, the title, the toolbar and the chosen specialist's image.
 */
class WizardSettings(val context: WizardContext.Builder, val name: String?, val sessionId: String?) {
    var firstLoadingAnimation: WizardFirstLoadingAnimation = WizardFirstLoadingAnimation.PROGRESS_BAR
        private set
    var title: String? = null
        private set
    var showToolbar: Boolean = true
        private set
    var additionalImageMeta: AdditionalImageMeta? = null
        private set

    fun setFirstLoadingAnimation(animation: WizardFirstLoadingAnimation) = apply { firstLoadingAnimation = animation }

    fun setTitle(title: String?) = apply { this.title = title }

    fun setShowToolbar(show: Boolean) = apply { showToolbar = show }

    fun setAdditionalImageMeta(meta: AdditionalImageMeta?) = apply { additionalImageMeta = meta }
}
