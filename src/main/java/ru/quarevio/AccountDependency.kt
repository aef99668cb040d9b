package ru.quarevio

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/** The screens that the account screen opens, each made with its presenter. */
interface AccountDependency : ModuleComponent {
    fun nameScreen(name: String): Fragment
    fun emailScreen(email: String): Fragment
    fun phoneScreen(phone: String): Fragment
    fun reviewsScreen(): Fragment
    /** The photo source chooser; it hands what was chosen to the account screen's photo source presenter. */
    fun photoSourceChooser(arguments: ChooserArguments): DialogFragment
}
