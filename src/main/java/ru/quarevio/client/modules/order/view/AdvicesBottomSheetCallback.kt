package ru.quarevio.client.modules.order.view

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ru.quarevio.FragmentOrderBinding
import ru.quarevio.OrderViewOutput

/**
 * Follows the advices sheet: an opened or closed sheet is told to the view model with the card in
 * view; while it slides, the shade and the neighbouring cards follow it.
 */
class AdvicesBottomSheetCallback(
    private val viewOutput: OrderViewOutput,
    private val fragment: OrderFragment,
    private val binding: FragmentOrderBinding
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        val visibleCard = fragment.findFirstCompletelyVisibleAdvicePosition(binding)
        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> viewOutput.onAdvicesChangeState(OrderState.AdvicesState.EXPANDED, visibleCard)
            BottomSheetBehavior.STATE_COLLAPSED -> viewOutput.onAdvicesChangeState(OrderState.AdvicesState.COLLAPSED, visibleCard)
            BottomSheetBehavior.STATE_DRAGGING -> viewOutput.onAdvicesScrolled()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        val progress = slideOffset.coerceIn(0f, 1f)
        fragment.setAdviceShadowTranslation(binding, progress)
        fragment.findAdvicesLayoutManager(binding.advices)?.let { fragment.updateNeighbourAdvices(binding, it, progress) }
    }
}
