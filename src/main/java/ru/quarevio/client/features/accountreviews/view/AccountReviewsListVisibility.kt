/*
 * Builds a callback that shows reviewsList when true and otherwise sets it to GONE, which removes
 * it from layout.
 */
package ru.quarevio.client.features.accountreviews.view

import android.view.View
import ru.quarevio.AccountReviewsHolder

internal fun AccountReviewsHolder.listVisibility(): (Boolean) -> Unit = { value ->
    reviewsList.setVisibility(if (value) View.VISIBLE else View.GONE)
}
