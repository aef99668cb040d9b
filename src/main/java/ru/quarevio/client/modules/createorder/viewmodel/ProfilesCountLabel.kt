/*
 * Builds the wizard's specialists-count label from a count, and isUnderToolbar picks whether it
 * becomes a toolbar state or a plain state.
 */
package ru.quarevio.client.modules.createorder.viewmodel

import ru.quarevio.ErrorState
import ru.quarevio.client.R

internal class ProfilesCountLabel(
	private val model: CreateOrderViewModel,
	private val isUnderToolbar: Boolean
) : (Int) -> ErrorState {
	fun createCountLabel(count: Int): ErrorState =
		when {
			// For a count of 3, the count is passed both as the plural quantity and as the format
			// argument. Zero or negative counts take the empty subtitle.
			count > 0 -> {
				val countText: String = model.resourceProvider.getQuantityString(
					R.plurals.specialists_count_with_digit,
					count,
					count
				)
				if (isUnderToolbar) {
					ErrorState.Toolbar(countText)
				} else {
					ErrorState.Plain(countText)
				}
			}
			else -> {
				val countText: String = model.emptySpecialistsSubtitle.value
				if (isUnderToolbar) {
					ErrorState.Toolbar(countText)
				} else {
					ErrorState.Plain(countText)
				}
			}
		}

	override fun invoke(count: Int): ErrorState = createCountLabel(count)
}
