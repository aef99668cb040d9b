package ru.quarevio

import ru.quarevio.shared.errortracker.data.ErrorView

/** What the my-orders screen tells its presenter. */
interface MyOrdersActions : Presenter {
    val errorState: ErrorTracker
    val errorData: (ErrorData) -> Unit

    fun getScreenName(): String

    fun onBackPressed()

    fun onOrderShown(id: Long, fromBar: Boolean)

    fun onEmptyButtonClicked()

    fun onCreateOrderClicked()

    fun onErrorRetryClicked()

    fun onOrderRepeatButtonClicked(orderId: Long)

    fun onOrderClicked(orderId: Long)

    fun onOrderReviewButtonClicked(orderId: Long)

    /** Reports this error as shown in [view], with the screen's data; the screen tells it in its own words, not the error's message. */
    fun Throwable.toErrorData(view: ErrorView): ErrorData {
        val data = ErrorData().also(errorData)
        errorState.getErrorType(this, view, getScreenName(), errorData)
        return data
    }
}
