package ru.quarevio

/** The sign-in screens over the app: forced logout, and the login screen closing. */
interface AppNavigator {
    fun onForceLogout()
    fun removeLoginFragment(backTag: String?)
}
