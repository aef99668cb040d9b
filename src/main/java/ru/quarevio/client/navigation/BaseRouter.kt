/*
 * Holds four event streams, for activity, parent fragment, child fragment and dialog navigation,
 * and hands each one to a Navigator for delivery. Each stream is created on its first access
 * through lazyFast. The observe methods tie a stream to a lifecycle owner and, for fragments, to a
 * fragment manager and a container id. The parent-fragment stream follows the hosting activity and
 * its support fragment manager. The child stream follows the given fragment and its child manager.
 */
package ru.quarevio.client.navigation

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import ru.quarevio.DialogEvent
import ru.quarevio.EventLiveData
import ru.quarevio.NavigationEvent
import ru.quarevio.NavigationFragmentContainer
import ru.quarevio.NavigationTransition
import ru.quarevio.Navigator
import ru.quarevio.lazyFast

abstract class BaseRouter(private val navigator: Navigator) {

    /**
     * Only the activity and dialog streams have getters. The two fragment streams are reached only
     * through the observe methods below.
     */
    private val activityLiveData = lazyFast { EventLiveData<NavigationEvent<out NavigationTransition>>() }

    private val fragmentLiveData = lazyFast { EventLiveData<NavigationEvent<NavigationTransition>>() }

    private val childFragmentLiveData = lazyFast { EventLiveData<NavigationEvent<NavigationTransition>>() }

    private val dialogLiveData = lazyFast { EventLiveData<DialogEvent>() }

    fun getActivityLiveData() = activityLiveData.value

    fun getDialogLiveData() = dialogLiveData.value

    fun observeDialog(target: Fragment) {
        // Throws IllegalStateException through error when the fragment has no context, for example
        // before it is attached.
        val context = target.context ?: error("Context for dialog live data must be non null")
        navigator.observe(target, getDialogLiveData(), context)
    }

    fun observeParentFragment(target: Fragment) {
        // The activity must be an AppCompatActivity and must also implement
        // NavigationFragmentContainer. If either check fails, this throws
        // IllegalArgumentException.
        val activity = target.activity as? AppCompatActivity
            ?: throw IllegalArgumentException("Activity must be AppCompatActivity for observeParentFragmentStart")
        val container = activity as? NavigationFragmentContainer
            ?: throw IllegalArgumentException("Activity must implement NavigationFragmentContainer for observeParentFragmentStart")

        navigator.observeWithFragmentManager(
            lifecycleOwner = activity,
            liveData = fragmentLiveData.value,
            fragmentManager = activity.supportFragmentManager,
            containerId = container.containerId()
        )
    }

    /**
     * The caller supplies the container id, so child fragments go into a view inside the target
     * rather than into the activity's container.
     */
    fun observeChildFragment(target: Fragment, @IdRes containerId: Int) {
        navigator.observeWithFragmentManager(
            lifecycleOwner = target,
            liveData = childFragmentLiveData.value,
            fragmentManager = target.childFragmentManager,
            containerId = containerId
        )
    }
}
