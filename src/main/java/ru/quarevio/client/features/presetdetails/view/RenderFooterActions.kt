/*
 * Renders footer actions into the preset details view. The footer container is shown only for a
 * non-empty list. An ORDER action sets the order button's label, and PERSONAL_DATA_CONFIRM passes
 * the personal-data view and its text to the fragment's listener.
 */
package ru.quarevio.client.features.presetdetails.view

import androidx.core.view.isVisible
import ru.quarevio.PresetDetailsViewBinding
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationFooterAction.Type

private class RenderFooterActions(
    private val binding: PresetDetailsViewBinding,
    private val fragment: PresetDetailsFragment
) : Function1<List<PresetRecommendationFooterAction>, Unit> by a@ {
    val isEmpty = it.isEmpty()
    binding.footerContainer.isVisible = !isEmpty
    for (action in it) {
        when (action.type) {
            Type.ORDER -> {
                // With several ORDER actions, the text of the last one stays on the button.
                binding.orderButton.text = action.text
            }

            Type.PERSONAL_DATA_CONFIRM -> {
                // The action is skipped without notice when listenerRef or its referent is null.
                fragment.listenerRef?.get()
                    ?.onPersonalDataClicked(binding.personalDataView, action.text)
            }

            else -> {}
        }
    }
    return@a
}
