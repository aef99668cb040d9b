package ru.quarevio

/** An activity whose bottom navigation a full-screen flow hides. */
interface NavigationHost {
    fun setNavigationVisible(visible: Boolean)
}
