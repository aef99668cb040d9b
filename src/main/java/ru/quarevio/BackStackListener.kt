package ru.quarevio

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/** Keeps the activity's current screen in step with the back stack: the screen on top is the current one. */
class BackStackListener<A>(private val activity: A) : FragmentManager.OnBackStackChangedListener
        where A : FragmentActivity, A : FragmentSwitcher {

    override fun onBackStackChanged() {
        val manager = activity.supportFragmentManager
        val count = manager.backStackEntryCount
        activity.setCurrentFragmentTag(if (count > 0) manager.getBackStackEntryAt(count - 1).name else null)
    }
}
