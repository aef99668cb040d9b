/*
 * Builds a click handler that ignores the clicked view and forwards to onBackPressed.
 */
package ru.quarevio.client.features.accountreviews.view

import android.view.View
import ru.quarevio.AccountReviewsViewOutput

internal fun backAction(viewOutput: AccountReviewsViewOutput): (View) -> Unit = { _ ->
    viewOutput.onBackPressed()
}
