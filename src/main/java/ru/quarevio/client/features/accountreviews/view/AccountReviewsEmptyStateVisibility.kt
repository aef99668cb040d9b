/*
 * Builds a callback that shows emptyState when true and hides it as GONE otherwise.
 */
package ru.quarevio.client.features.accountreviews.view

import android.view.View
import ru.quarevio.AccountReviewsHolder

internal fun AccountReviewsHolder.emptyStateVisibility(): (Boolean) -> Unit = { value ->
    emptyState.setVisibility(if (value) View.VISIBLE else View.GONE)
}
