package ru.quarevio

import ru.quarevio.android.wizard.api.objects.WizardFirstLoadingAnimation

/**
 * How a host starts its wizard: what for ([context]), its name, the session to resume, the first loading
 * animation, the title, the toolbar and the chosen specialist's image.
 */
class WizardSettings(val context: WizardContext.Builder, val name: String?, val sessionId: String?) {
    /** A wizard resumed in its own screen: its session is the [page] it was opened at, its name the [transitionId]. */
    constructor(wizardContextBuilder: WizardContext.WizardContextBuilder, page: String?, transitionId: String?) :
        this(wizardContextBuilder as WizardContext.Builder, transitionId, page)

    var firstLoadingAnimation: WizardFirstLoadingAnimation = WizardFirstLoadingAnimation.PROGRESS_BAR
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
