package ru.quarevio.client.features.banned.view

import ru.quarevio.BannedProfileViewState

/**
 * Reads the action button title from a [BannedProfileViewState.Content] object.
 */
internal object RenderActionTitleProperty : (BannedProfileViewState.Content) -> String {
    /**
     * The title already depends on isRejected, so nothing here branches on it.
     */
    override fun invoke(content: BannedProfileViewState.Content) = content.actionButtonTitle
}
