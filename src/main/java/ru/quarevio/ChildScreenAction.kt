package ru.quarevio

import androidx.fragment.app.Fragment

/** A child screen to open in a fragment's child container, or to close, by its tag. */
sealed class ChildScreenAction {
    class Open(val tag: String, val provider: () -> Fragment) : ChildScreenAction()

    class Close(val tag: String) : ChildScreenAction()
}
