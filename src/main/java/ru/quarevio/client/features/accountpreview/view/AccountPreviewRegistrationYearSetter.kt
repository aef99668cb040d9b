/*
 * Builds a callback passing a registration year string to profileView.
 */
package ru.quarevio.client.features.accountpreview.view

import ru.quarevio.AccountPreviewHolder

internal fun AccountPreviewHolder.registrationYearSetter(): (String) -> Unit = { value ->
    profileView.setRegistrationYear(value)
}
