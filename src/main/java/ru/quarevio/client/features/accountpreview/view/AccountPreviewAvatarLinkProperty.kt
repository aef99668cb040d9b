/*
 * Property reference reading the avatar link from account preview data.
 */
package ru.quarevio.client.features.accountpreview.view

import ru.quarevio.AccountPreviewState

internal val accountPreviewAvatarLinkProperty = AccountPreviewState.AccountPreviewData::avatarLink
