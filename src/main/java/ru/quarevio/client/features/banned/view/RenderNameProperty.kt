/*
 * Extracts the display name from the banned-profile content state for rendering.
 */
package ru.quarevio.client.features.banned.view

import ru.quarevio.BannedProfileViewState

internal object RenderNameProperty : (BannedProfileViewState.Content) -> String {
    override fun invoke(content: BannedProfileViewState.Content) = content.name
}
