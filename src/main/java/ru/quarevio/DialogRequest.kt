package ru.quarevio

import androidx.fragment.app.Fragment

/** A screen that AppActivity is asked to show: its tag, how it enters the back stack, and how to make it. */
class DialogRequest(
    val tag: String,
    val addToBackStack: Boolean,
    val replace: Boolean,
    val animate: Boolean,
    val allowStateLoss: Boolean,
    val keepState: Boolean,
    val createFragment: () -> Fragment,
)
