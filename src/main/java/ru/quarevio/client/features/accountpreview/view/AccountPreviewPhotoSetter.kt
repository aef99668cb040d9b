/*
 * Builds a callback that passes a photo string to profileView.setPhoto.
 */
package ru.quarevio.client.features.accountpreview.view

import ru.quarevio.AccountPreviewHolder

internal fun AccountPreviewHolder.photoSetter(): (String) -> Unit = { value ->
    profileView.setPhoto(value)
}
