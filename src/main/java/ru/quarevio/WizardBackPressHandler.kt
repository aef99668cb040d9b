package ru.quarevio

/** A wizard that takes the back press itself: a slide back, or the close. */
interface WizardBackPressHandler {
    fun onBackPressed()
}
