package ru.quarevio

import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** The responses presenter as its screen sees it: the rows' callbacks, the dialogs' results and its errors. */
interface ResponsesPresenterContract : Presenter, ResponsesListener {
    fun onResume()
    fun onDetached()
    fun onCancelPresetDialogResult(tag: String, result: DialogResult?)
    fun errorData(): ErrorData.() -> Unit
    fun provideErrorTracker(): ErrorTracker
    fun screenName(): String

    /** Reports [throwable] with this screen's data and says which kind of error it is. */
    fun trackError(throwable: Throwable, view: ErrorView): ErrorType =
        provideErrorTracker().getErrorType(throwable, view, screenName()) { errorData()(it) }
}
