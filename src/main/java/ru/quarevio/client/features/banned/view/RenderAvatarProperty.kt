/*
 * Extracts the nullable avatar URL from the banned-profile content state for rendering.
 */
package ru.quarevio.client.features.banned.view

import ru.quarevio.BannedProfileViewState

internal object RenderAvatarProperty : (BannedProfileViewState.Content) -> String? {
    override fun invoke(content: BannedProfileViewState.Content) = content.avatar
}
