package ru.quarevio

import androidx.fragment.app.Fragment

/**
 * The dependencies that the fragment's providers hand down, by type: the application's, then the activity's, then
 * the parent fragments'; a nearer provider's value of a type wins.
 */
fun Fragment.findComponentDependencies(): Map<Class<*>, Any> {
    val providers = generateSequence(parentFragment) { it.parentFragment }.toList().reversed()
    return listOfNotNull<Any>(activity?.application, activity, *providers.toTypedArray())
        .filterIsInstance<DependencyProvider>()
        .fold(emptyMap<Class<*>, Any>()) { found, provider -> found + provider.dependencies }
}
