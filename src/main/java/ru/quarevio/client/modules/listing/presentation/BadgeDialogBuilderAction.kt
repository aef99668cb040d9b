/*
 * Sets the dialog builder's message to the badge description given at construction and configures
 * nothing else.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.DialogBuilder

class BadgeDialogBuilderAction(
    private val badgeDescription: String
) : (DialogBuilder) -> Unit {
    override fun invoke(builder: DialogBuilder) {
        builder.message = badgeDescription
    }
}
