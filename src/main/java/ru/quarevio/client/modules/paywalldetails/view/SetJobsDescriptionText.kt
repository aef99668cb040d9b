/*
 * Writes the given string into the jobs description text view of the binding.
 */
package ru.quarevio.client.modules.paywalldetails.view

import ru.quarevio.PaywallDetailsBinding

internal class SetJobsDescriptionText(
    private val binding: PaywallDetailsBinding
) : (
    String
) -> Unit {
    override operator fun invoke(p1: String) {
        binding.jobsDescription.text = p1
    }
}
