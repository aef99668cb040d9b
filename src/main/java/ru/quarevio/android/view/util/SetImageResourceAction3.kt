/*
 * No-op callback object that does nothing when it is called.
 */
package ru.quarevio.android.view.util

internal object SetImageResourceAction3 : () -> Unit {
    override fun invoke() = Unit
}
