/*
 * Holds the info slide's parcelable screen state: the payload carries the string and drawable
 * resource ids to show, next to the loading and error state.
 */
package ru.quarevio

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/** The info slide's state: the texts and icon it shows. */
@Parcelize
data class InfoSlideState(
    override val payload: InfoSlideResources?,
    override val loadingState: LoadingState,
    override val error: ErrorState?
) : ViewState<InfoSlideState.InfoSlideResources> {

    /**
     * Only the error changes; the payload and loading state are kept.
     */
    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    @Parcelize
    data class InfoSlideResources(@StringRes val titleRes: Int, @StringRes val subtitleRes: Int, @DrawableRes val iconRes: Int) : ScreenPayload
}
