/*
 * Sets the wizard label for the count and shows the form, which happens even when the wizard is
 * null.
 */
package ru.quarevio.client.modules.createorder.viewmodel

internal suspend fun CreateOrderViewModel.updateProfilesCount(
	getProfilesButton: ProfilesCountLabel,
	count: Int
) {
	setState {
		copy(
			wizard = wizard?.copy(
				label = getProfilesButton.createCountLabel(count)
			),
			isFormVisible = true
		)
	}
}
