package ru.quarevio

/** Where a screen's view model sends the user next. */
interface Router {
    fun goBack()
    fun openLogin()
    fun openOrdersEmailInfo()
    fun openMarketingEmailInfo()
    fun openPhotoViewer(profileId: String, position: Int, urls: List<String>)
}
