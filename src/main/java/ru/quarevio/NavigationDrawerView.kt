package ru.quarevio

/** The side menu's screen, which hands the activity its drawer controller. */
interface NavigationDrawerView {
    fun getDrawerController(): NavigationDrawerController?
}
