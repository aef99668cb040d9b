/*
 * Builds a callback that writes a name string into profileView.
 */
package ru.quarevio.client.features.accountpreview.view

import ru.quarevio.AccountPreviewHolder

internal fun AccountPreviewHolder.nameSetter(): (String) -> Unit = { value ->
    profileView.setName(value)
}
