/*
 * A single shared no-argument callback that does nothing when invoked.
 */
package ru.quarevio.client.core.imageloading

internal object ImageLoadingSetImageResource1 : () -> Unit {
    override fun invoke() {}
}
