package ru.quarevio

import androidx.annotation.ColorRes

/** An activity whose status bar a screen colours while it is shown. */
interface StatusBarController {
    fun setStatusBarColor(@ColorRes color: Int)
}
