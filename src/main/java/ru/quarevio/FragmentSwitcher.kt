package ru.quarevio

/** The container the activity's screens go into, and the tag of the one shown. */
interface FragmentSwitcher {
    val fragmentContainerId: Int
    fun setCurrentFragmentTag(tag: String?)
}
