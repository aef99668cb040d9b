/*
 * Error callback that takes an exception and does nothing with it.
 */
package ru.quarevio.android.view.util

internal object SetImageResourceError4 : (Exception) -> Unit {
    override fun invoke(exception: Exception) = Unit
}
