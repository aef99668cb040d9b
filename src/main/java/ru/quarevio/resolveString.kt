package ru.quarevio

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** The text [id] in the fragment's context. */
fun resolveString(fragment: Fragment, @StringRes id: Int): String = fragment.getString(id)
