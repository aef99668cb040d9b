package ru.quarevio

/** What the side menu asks of the activity. */
interface DrawerCallbacks {
    fun openDrawer()
    fun sendFeedbackEmail()
    fun openNativeAppReview()
    fun openAppInStore()
    fun callPhone(phone: String)
}
