package ru.quarevio

/** The licenses screen: the map library's terms of use, with a message where no browser opens them. */
interface LicensesView {
    /** Opens the terms of use; runs [fallback] on this view when no app can show them. */
    fun showTermsOfUseFallback(fallback: LicensesView.() -> Unit)
    fun showMessage(message: String)
}
