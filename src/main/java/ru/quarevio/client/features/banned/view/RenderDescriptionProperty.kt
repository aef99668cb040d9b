/*
 * Extracts the description text from the banned-profile content state for rendering.
 */
package ru.quarevio.client.features.banned.view

import ru.quarevio.BannedProfileViewState

internal object RenderDescriptionProperty : (BannedProfileViewState.Content) -> String {
    override fun invoke(content: BannedProfileViewState.Content) = content.description
}
