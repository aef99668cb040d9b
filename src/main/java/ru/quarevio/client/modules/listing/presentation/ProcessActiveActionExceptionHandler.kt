/*
 * Builds the view callback for a failed action send. It hides progress and shows a snackbar: an
 * internet message for NO_INTERNET, and a server message for every other ErrorType.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ErrorInfo
import ru.quarevio.ListingView
import ru.quarevio.client.R
import ru.quarevio.shared.errortracker.data.ErrorType

internal fun processActiveActionExceptionHandler(errorInfo: ErrorInfo): (ListingView) -> Unit {
    return { view ->
        view.setProgressVisible(false)
        val errorRes = when (errorInfo.type) {
            ErrorType.NO_INTERNET -> R.string.listing_offer_order_internet_error
            else -> R.string.listing_offer_order_server_error
        }
        view.showSnackbar(errorRes)
    }
}
