package feedback.ui

import kotlinx.coroutines.delay

class ScrollToOffsetJob(
    private val controller: CampaignFlowController,
    private val component: BaseFieldComponent,
) {
    /**
     * Silently does nothing when the controller has no scroll state.
     */
    suspend operator fun invoke() {
        // Brief pause, then scroll to the component's vertical offset.
        delay(50)
        val scrollState = controller.scrollState ?: return
        val offset = component.position.y
        // Fractional pixels are truncated when converting the offset.
        scrollState.scrollTo(offset.toInt())

    }
}
