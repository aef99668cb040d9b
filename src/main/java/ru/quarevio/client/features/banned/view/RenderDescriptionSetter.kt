/*
 * Writes the given description string into the description text view of the bound profile layout.
 */
package ru.quarevio.client.features.banned.view

import ru.quarevio.BannedProfileBinding

internal class RenderDescriptionSetter(
    private val binding: BannedProfileBinding
) : (String) -> Unit {
    override fun invoke(description: String) {
        binding.description.text = description
    }
}
