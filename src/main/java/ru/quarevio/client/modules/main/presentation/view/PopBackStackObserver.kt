package ru.quarevio.client.modules.main.presentation.view

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer

/** Pops the main screen's child screens: the top one on back, all of them on clear. */
internal class PopBackStackObserver(private val fragment: MainFragment) : Observer<MainFragment.PopBackStackEvent> {

    override fun onChanged(value: MainFragment.PopBackStackEvent) {
        val manager = fragment.childFragmentManager
        when (value) {
            MainFragment.PopBackStackEvent.BACK_PRESSED -> manager.popBackStack()
            MainFragment.PopBackStackEvent.CLEAR_CHILD -> manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}
