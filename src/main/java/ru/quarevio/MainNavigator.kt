package ru.quarevio

import androidx.annotation.ColorRes

/** What the main screen asks of its host: the status bar's colour and the side menu. */
interface MainNavigator {
    fun setStatusBarColor(@ColorRes color: Int)
    fun openMenu()
}
