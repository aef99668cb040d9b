/*
 * Property reference reading registrationYear from account preview data.
 */
package ru.quarevio.client.features.accountpreview.view

import ru.quarevio.AccountPreviewState

internal val accountPreviewRegistrationYearProperty =
    AccountPreviewState.AccountPreviewData::registrationYear
