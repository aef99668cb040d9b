/*
 * Property reference reading the name from account preview data.
 */
package ru.quarevio.client.features.accountpreview.view

import ru.quarevio.AccountPreviewState

internal val accountPreviewNameProperty = AccountPreviewState.AccountPreviewData::name
