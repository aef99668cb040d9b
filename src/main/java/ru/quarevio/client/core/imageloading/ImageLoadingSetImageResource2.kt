/*
 * A single shared callback that ignores its optional exception and does nothing.
 */
package ru.quarevio.client.core.imageloading

internal object ImageLoadingSetImageResource2 : (Exception?) -> Unit {
    override fun invoke(p1: Exception?) {}
}
