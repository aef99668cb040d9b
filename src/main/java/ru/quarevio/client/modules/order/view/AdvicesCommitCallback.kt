package ru.quarevio.client.modules.order.view

import com.google.android.material.bottomsheet.BottomSheetBehavior
import ru.quarevio.FragmentOrderBinding

/**
 * Runs once the advice cards are in the list: opens or closes the advices sheet as the state
 * says, and nudges a collapsed sheet that asks for it.
 */
class AdvicesCommitCallback(
    private val fragment: OrderFragment,
    private val binding: FragmentOrderBinding,
    private val advices: OrderState.Advices
) : Runnable {
    override fun run() {
        val behavior = BottomSheetBehavior.from(binding.advicesRoot)
        when (advices.state) {
            OrderState.AdvicesState.EXPANDED -> behavior.state = BottomSheetBehavior.STATE_EXPANDED
            OrderState.AdvicesState.COLLAPSED -> behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            OrderState.AdvicesState.HIDDEN -> Unit
        }
        if (advices.withSpringAnimation && advices.state == OrderState.AdvicesState.COLLAPSED) {
            fragment.advicesAnimator?.start(binding.advicesRoot)
        }
    }
}
