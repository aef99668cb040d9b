package ru.quarevio

import androidx.annotation.ColorRes

/** The host's bar above a screen: its colour and its home button. */
interface ToolbarController {
    fun setColor(@ColorRes color: Int, needDarkIcons: Boolean)

    fun setHomeVisible(visible: Boolean)
}
