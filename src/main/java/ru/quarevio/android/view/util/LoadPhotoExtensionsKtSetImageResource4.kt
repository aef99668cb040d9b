/*
 * A callback taking an Exception, which invoke ignores entirely.
 */
package ru.quarevio.android.view.util

internal object LoadPhotoExtensionsKtSetImageResource4 : (Exception) -> Unit {

    override fun invoke(exception: Exception) {}
}
