package ru.quarevio

/** The kind of error a screen tells of, with the code it reports. */
sealed class ErrorInfo(val code: String) {
    object Network : ErrorInfo("network")
    object Client : ErrorInfo("client")
    object Internal : ErrorInfo("internal")
}
