/*
 * Parcelable screen state whose defaults describe a screen with nothing loaded: no loading, an
 * empty data block with both flags false, and no error.
 */
package ru.quarevio

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The reviews-about-the-client screen: the loading overlay, the reviews and the full-screen error. */
@Parcelize
data class AccountReviewsState(
    val loading: LoadingState = LoadingState.None,
    val data: AccountReviewsData = AccountReviewsData(),
    override val error: ErrorState? = null,
) : ViewState<AccountReviewsState.AccountReviewsData> {

    override val payload: AccountReviewsData get() = data
    override val loadingState: LoadingState get() = loading

    /**
     * Only the error changes; loading and data carry over.
     */
    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    /**
     * isEmpty and hasItems are not derived from items, so whoever builds the data must keep the
     * three consistent.
     */
    @Parcelize
    data class AccountReviewsData(
        val isEmpty: Boolean = false,
        val hasItems: Boolean = false,
        val items: List<ReviewItem> = emptyList(),
    ) : ScreenPayload
}
