/*
 * Loads the account's reviews and turns them into display items held in the screen state. The
 * review count comes from the account info or, if that is null, from the interactor. A count of
 * zero marks the screen empty without loading anything. Otherwise the reviews are loaded and each
 * is mapped to an icon, color, author text, tags, date and last-item flag. Every update copies the
 * current state and changes only the fields that need it.
 */
package ru.quarevio.client.features.accountreviews.viewmodel

import androidx.lifecycle.LifecycleOwner
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import ru.quarevio.AccountInfo
import ru.quarevio.AccountReviewsInteractor
import ru.quarevio.AccountReviewsState
import ru.quarevio.AccountReviewsViewOutput
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.LegalLinks
import ru.quarevio.LoadingState
import ru.quarevio.Navigator
import ru.quarevio.ReviewItem
import ru.quarevio.ReviewsMapper
import ru.quarevio.formatDate
import ru.quarevio.client.R
import ru.quarevio.client.core.common.DateFormat
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

class AccountReviewsViewModel(
    private val errorHandler: ErrorTracker,
    private val interactor: AccountReviewsInteractor,
    private val accountInfo: AccountInfo,
    private val navigator: Navigator,
    private val reviewsMapper: ReviewsMapper,
    private val legalLinks: LegalLinks,
    private val analyticsTracker: AnalyticsTracker
) : BaseViewModel<AccountReviewsState.AccountReviewsData, AccountReviewsState>(), AccountReviewsViewOutput {

    override val errorScreenName = "AccountReviews"
    override val errorTracker = errorHandler

    /**
     * Records the click with the client review list as its source, then opens the reviews link.
     */
    override fun onMoreAboutReviewsClicked() {
        analyticsTracker.track(
            ClickhouseEvent.MoreAboutReviewsFromPrepsClicked(
                fromSection = FromSection.CLIENT_REVIEW_LIST
            )
        )
        navigator.openUrl(legalLinks.reviewsLink)
    }

    /**
     * Any error data reaches a no-op action here.
     */
    override fun createErrorAction(state: AccountReviewsState): (ErrorData) -> Unit = {}

    override fun initialize() {
        // Clears any earlier error before loading again, and onRetry relies on this.
        val newState = requireReviewsState().copy(error = null)
        setState(newState)
        launchWork(null) { loadFirstPage() }
    }

    private suspend fun loadFirstPage() {
        // The count on the account info is used when present, and only a null count triggers a
        // request. The count is then passed to loadReviews.
        val reviewsCount = accountInfo.reviewsCount ?: interactor.getReviewsCount()
        // Если показываем заглушку об отсутствии отзывов, то не пытаемся их получить.
        if (reviewsCount == 0) {
            // The zero branch sets isEmpty but leaves the loading state and the items unchanged.
            val state = requireReviewsState()
            setState(state.copy(data = requireReviewsState().data.copy(isEmpty = true)))
            return
        }
        val oldState = requireReviewsState()
        // Loading is set only while the reviews request runs and is reset to None once the items
        // are built.
        setState(oldState.copy(loading = LoadingState.Loading))
        val reviews = interactor.loadReviews(reviewsCount)
        val reviewItems = reviews.mapIndexed { index, review ->
            val (iconId, iconColor) = when {
                review.isPositive -> Pair(
                    R.drawable.ds_thumb_up_15_m, // Отзыв положительный — изменит цвета на зелёный.
                    R.color.green
                )
                else -> Pair(
                    R.drawable.ds_thumb_down_15_m, // Отзыв отрицательный — цвет неактивного текста.
                    R.color.text_disabled
                )
            }
            val reviewEssentialText = review.authorName
            // The author line is shown only for a review on an order that was started.
            val isReviewEssentialVisible = review.orderName
            val tags = review.tags
            // Если дату не удалось разобрать или отформатировать, остаётся исходная строка.
            val formattedDate = review.received?.let { dateString ->
                try {
                    SimpleDateFormat(DateFormat.FULL_DATE_FORMAT.getFormat(), Locale.ENGLISH)
                        .parse(dateString)
                        ?.time
                        ?.formatDate(DateFormat.DATE_WITH_YEAR)
                        ?: dateString
                } catch (e: ParseException) {
                    dateString
                }
            }
            // Признак того, что текущий отзыв не последний.
            val isNotLast = index != reviews.lastIndex
            ReviewItem(
                icon = iconId,
                iconColor = iconColor,
                essentialText = reviewEssentialText,
                isEssentialVisible = isReviewEssentialVisible,
                tags = tags,
                date = formattedDate,
                isVisible = isNotLast
            )
        }
        // State is read again after the suspending load, so the update builds on the current state
        // rather than the one from before the request.
        val state = requireReviewsState()
        val data = requireReviewsState().data.copy(
            isEmpty = reviewItems.isEmpty(),
            hasItems = reviewItems.isNotEmpty(),
            items = reviewItems
        )
        val newState = state.copy(
            loading = LoadingState.None,
            data = data
        )
        setState(newState)
    }

    override fun onStateInitialized() {
        // Starts the same first-page load as initialize, but without clearing the error first.
        launchWork { loadFirstPage() }
    }

    override fun onRetry() = initialize()

    override fun onBackPressed() {
        navigator.goBack()
    }

    override fun onStart(owner: LifecycleOwner) {
        // Sent on every start of the lifecycle owner, so returning to the screen records another
        // page view.
        analyticsTracker.track(ClickhouseEvent.ReviewsFromPrepsPageShown())
    }

    override fun createDefaultState() = AccountReviewsState()

    /**
     * The cast throws if the base holds a state of another type.
     */
    private fun requireReviewsState(): AccountReviewsState = requireState() as AccountReviewsState
}
