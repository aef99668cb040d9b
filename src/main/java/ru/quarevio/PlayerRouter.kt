package ru.quarevio

import androidx.fragment.app.Fragment

/** Where the wizard player opens its pickers and dialogs: from the player's screen it is set to. */
interface PlayerRouter {
    fun setFragment(fragment: Fragment)
}
