package ru.quarevio

/** A fragment that handles the back button itself. */
interface BackPressFragment {
    fun onBackPressed()
}
