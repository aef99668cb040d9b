package ru.quarevio

import androidx.annotation.ColorRes

/** An activity whose status bar colour its screens set. */
interface StatusBarController {
    fun setStatusBarColor(@ColorRes colorRes: Int)
}
