package ru.quarevio

/** A presenter that reports its own errors: the handler it reports to and what it adds to a report. */
interface ErrorDataProvider {
    fun getErrorHandler(): ErrorHandler?
    val errorData: (ErrorData) -> Unit
}
