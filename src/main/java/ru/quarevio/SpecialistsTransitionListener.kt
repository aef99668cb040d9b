/*
 * Toggles isClickable on the create-order specialists container at a transition's start and end;
 * pause and resume leave it unchanged, so it stays unclickable while paused.
 */
package ru.quarevio

import android.transition.Transition

/** Keeps the specialists' button from taking taps while it slides in. */
class SpecialistsTransitionListener(private val binding: FragmentCreateOrderBinding) : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {
        binding.createOrderSpecialistsContainer.isClickable = false
    }

    override fun onTransitionEnd(transition: Transition) {
        binding.createOrderSpecialistsContainer.isClickable = true
    }

    /**
     * Cancel counts as an end, so a transition cut short still restores taps.
     */
    override fun onTransitionCancel(transition: Transition) = onTransitionEnd(transition)

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
