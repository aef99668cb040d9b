package ru.quarevio

/** A screen whose back button goes first to a handler of its own (its open options close before it does). */
interface OptionsFragment {
    fun backHandler(): BackPressFragment
}
