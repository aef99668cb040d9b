package ru.quarevio

/** What a full-screen error shows; the support button where the flag allows it. */
sealed class ErrorViewState {
    object Network : ErrorViewState()
    class Client(val showSupportButton: Boolean) : ErrorViewState()
    class Internal(val showSupportButton: Boolean) : ErrorViewState()
}
