/*
 * Writes the given name string into the name view of the bound layout.
 */
package ru.quarevio.client.features.banned.view

import ru.quarevio.BannedProfileBinding

internal class RenderNameSetter(
    private val binding: BannedProfileBinding
) : (String) -> Unit {
    override fun invoke(name: String) {
        binding.name.text = name
    }
}
