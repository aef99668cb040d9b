/*
 * No-op callback: calling it does nothing and returns Unit.
 */
package ru.quarevio.android.view.util

internal object SetImageResourceAction1 : () -> Unit {
    override fun invoke() = Unit
}
