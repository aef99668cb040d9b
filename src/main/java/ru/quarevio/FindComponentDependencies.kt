package ru.quarevio

import androidx.fragment.app.Fragment

/**
 * The dependencies that the nearest provider hands down: a parent fragment, else the activity, else the
 * application; none of them gives an empty map.
 */
fun Fragment.findComponentDependencies(): Map<Class<*>, Any> {
    var parent = parentFragment
    while (parent != null) {
        if (parent is DependencyProvider) return parent.dependencies
        parent = parent.parentFragment
    }
    return (activity as? DependencyProvider)?.dependencies
        ?: (activity?.application as? DependencyProvider)?.dependencies
        ?: emptyMap()
}
