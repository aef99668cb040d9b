package ru.quarevio

/** A presenter that shows errors in dialogs and hears the dialogs' actions by tag. */
interface ErrorDialogListener {
    fun onDialogActionClicked(tag: String, dialogAction: DialogResult)

    fun getErrorScopeTag(): String

    fun getErrorHandler(): ErrorHandler

    fun showErrorDialogMessage()

    fun getTryAgainAction(): (ErrorData) -> Unit

    /** Reports a message shown to the user under this listener's scope tag. */
    fun showMessage(message: String) =
        getErrorHandler().reportBanner(message, ru.quarevio.shared.errortracker.data.ErrorType.CLIENT_ERROR, getErrorScopeTag())
}
