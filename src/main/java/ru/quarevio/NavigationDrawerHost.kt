package ru.quarevio

/** The side menu as its presenter drives it. */
interface NavigationDrawerHost {
    fun showUserInfo(name: String, phone: String, photoUrl: String?)

    /** The city line under the header. */
    fun setPhone(value: String)

    fun setUnreadIndicatorVisible(visible: Boolean)

    /** The favourite specialists item. */
    fun setBackofficeVisible(visible: Boolean)

    fun showError(message: String)

    fun showDialog(dialog: DialogBuilder)
}
