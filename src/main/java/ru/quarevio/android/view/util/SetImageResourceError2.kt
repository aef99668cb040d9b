/*
 * No-op error callback that accepts an exception and ignores it.
 */
package ru.quarevio.android.view.util

internal object SetImageResourceError2 : (Exception) -> Unit {
    override fun invoke(exception: Exception) = Unit
}
