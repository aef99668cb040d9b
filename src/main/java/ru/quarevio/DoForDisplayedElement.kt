package ru.quarevio

import androidx.fragment.app.Fragment

/** Runs [action] on the screen only while its fragment is added and has its view; a screen that is no fragment always runs it. */
fun <V : Any> V.doForDisplayedElement(action: V.() -> Unit) {
    if (this !is Fragment || (isAdded && view != null)) action()
}
