package ru.quarevio

/** What a screen changes in the activity around it: its subtitle, visibility, status bar and progress. */
interface ContextCallbacks {
    fun onTitleChanged(subtitle: String)
    fun onVisibilityChanged(visible: Boolean)
    fun setStatusBarColorRes(colorRes: Int)
    fun setProgressVisible(isVisible: Boolean)
}
