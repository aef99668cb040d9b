package ru.quarevio

/** Where the account screen leads. */
interface AccountRouter {
    fun exit()
    fun openReviews()
    fun openUrl(url: String)
}
