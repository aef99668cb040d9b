/*
 * Writes the given title string into the action button's text on the bound profile layout.
 */
package ru.quarevio.client.features.banned.view

import ru.quarevio.BannedProfileBinding

internal class RenderActionTitleSetter(
    private val binding: BannedProfileBinding
) : (String) -> Unit {
    override fun invoke(actionTitle: String) {
        binding.actionButton.text = actionTitle
    }
}
