/*
 * The login chooser's screen, showing or hiding its Facebook and Google buttons.
 */
package ru.quarevio

interface LoginChooserView {
    fun setFacebookButtonVisible(visible: Boolean)

    fun setGoogleButtonVisible(visible: Boolean)
}
