/*
 * The two actions a full-screen error's button can take: retry or close.
 */
package ru.quarevio

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.R
import ru.quarevio.shared.errortracker.data.ErrorType

enum class ErrorButtonAction {
    RETRY,
    CLOSE
}
