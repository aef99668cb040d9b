package ru.quarevio

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.R
import ru.quarevio.shared.errortracker.data.ErrorType

/**
 * A screen's full-screen error: its kind picks the picture, the title and the message; its button
 * retries the screen's work.
 */
@Parcelize
data class ErrorState(
    val errorType: ErrorType,
    val error: Throwable? = null
) : android.os.Parcelable {

    @IgnoredOnParcel
    val title: Int = if (errorType == ErrorType.NO_INTERNET) R.string.error_no_internet_title else R.string.error_common_title

    @IgnoredOnParcel
    val message: Int = if (errorType == ErrorType.NO_INTERNET) R.string.error_no_internet_message else R.string.error_common_message

    @IgnoredOnParcel
    val buttonTitle: Int = R.string.error_retry

    @IgnoredOnParcel
    val buttonAction: ErrorButtonAction = ErrorButtonAction.RETRY

    @IgnoredOnParcel
    val image: Int = if (errorType == ErrorType.NO_INTERNET) R.drawable.ic_error_no_internet else R.drawable.ic_error_common

    /** The state of an error met while loading, which a retry loads again. */
    object Loading
}
