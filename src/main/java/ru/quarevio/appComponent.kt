package ru.quarevio

import androidx.fragment.app.Fragment

/** The application's component, as a screen reaches it. */
fun Fragment.appComponent(): AppComponent = ComponentHolder.get(requireActivity())
