package ru.quarevio

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.fragment.app.FragmentActivity

/**
 * Shows each requested screen in the activity's container, on the back stack under its tag. The first
 * [rootEntries] entries are the root: a screen opened without addToBackStack takes the place of the
 * screen on top of them; one opened with replace clears the stack; one kept in state that is already
 * on the stack is returned to.
 */
class NavigationObserver<A>(private val activity: A, private val rootEntries: Int) : Observer<DialogRequest>
        where A : FragmentActivity, A : FragmentSwitcher {

    override fun onChanged(value: DialogRequest) {
        val manager = activity.supportFragmentManager
        if (manager.isStateSaved && !value.allowStateLoss) return
        if (value.replace) {
            if (!manager.isStateSaved) manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else if (value.keepState && !manager.isStateSaved && manager.findFragmentByTag(value.tag) != null &&
            manager.popBackStackImmediate(value.tag, 0)
        ) {
            activity.setCurrentFragmentTag(value.tag)
            return
        } else if (!value.addToBackStack && manager.backStackEntryCount > rootEntries && !manager.isStateSaved) {
            manager.popBackStackImmediate()
        }
        val transaction = manager.beginTransaction()
        if (value.animate && manager.backStackEntryCount >= rootEntries) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        transaction.replace(activity.fragmentContainerId, value.createFragment(), value.tag)
            .addToBackStack(value.tag)
        if (value.allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
        activity.setCurrentFragmentTag(value.tag)
    }
}
