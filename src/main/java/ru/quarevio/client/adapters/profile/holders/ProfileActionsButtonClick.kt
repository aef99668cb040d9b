package ru.quarevio.client.adapters.profile.holders

import ru.quarevio.ProfileAction
import ru.quarevio.ProfileActionsHolder
import ru.quarevio.ProfileActionsHolder.ProfileActionsListener
import ru.quarevio.ProfileItem

/**
 * Click callback for the action button at a given index, bound to one holder, its button list and
 * its item.
 */
class ProfileActionsButtonClick(
	private val holder: ProfileActionsHolder,
	private val buttons: List<ProfileAction>,
	private val item: ProfileItem
) : (Int) -> Unit {

	override fun invoke(p1: Int) {
		onButtonClicked(p1)
	}

	private fun onButtonClicked(index: Int) {
		// Indices past the end of the list are ignored rather than throwing.
		if (index >= buttons.size) return
		// The holder keeps its listener in a weak reference; only a matching listener is notified
		val listener = ProfileActionsHolder.validateListener<ProfileActionsListener>(holder)
		listener?.onActionClicked(item.id, buttons[index], item.actions.description?.text)
	}
}
