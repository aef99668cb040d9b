/*
 * A callback taking nothing whose invoke does nothing at all.
 */
package ru.quarevio.android.view.util

internal object LoadPhotoExtensionsKtSetImageResource1 : () -> Unit {

    override fun invoke() {}
}
