package ru.quarevio

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Keeps the activity's current screen in step with the back stack: the screen on top is the current one. As the
 * screen changes, the activity's title goes back to the app's name; a screen with a title of its own sets it as its
 * view is made, and leaves it to no other screen.
 */
class BackStackListener<A>(private val activity: A) : FragmentManager.OnBackStackChangedListener
        where A : FragmentActivity, A : FragmentSwitcher {

    override fun onBackStackChangeStarted(fragment: Fragment, pop: Boolean) {
        activity.title = activity.applicationInfo.loadLabel(activity.packageManager)
    }

    override fun onBackStackChanged() {
        val manager = activity.supportFragmentManager
        val count = manager.backStackEntryCount
        activity.setCurrentFragmentTag(if (count > 0) manager.getBackStackEntryAt(count - 1).name else null)
    }
}
