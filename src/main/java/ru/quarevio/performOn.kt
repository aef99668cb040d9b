package ru.quarevio

/** Runs the action on the presenter's view while it is there. */
fun <V : Any> performOn(view: V?, action: (V) -> Unit) = ViewActions.perform(view, action)
