/*
 * Adapts two lambdas to PermissionListener; because the class is open, a subclass can override
 * onDenied or the other answers.
 */
package ru.quarevio

import androidx.annotation.StringRes
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.android.choosephotodialog.impl.data.AddPhotoErrorType
import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos

/** A permission's answer: granted runs [onSuccess], a permanent denial [onPermanentlyDenied]; a plain denial nothing. */
open class PermissionCallback(
    private val onPermanentlyDenied: () -> Unit,
    private val onSuccess: () -> Unit,
) : PermissionListener {
    override fun onGranted() = onSuccess()

    override fun onDenied() {}

    /**
     * The constructor's lambda has this method's name, so the call uses invoke on the property and
     * does not recurse into this method.
     */
    override fun onPermanentlyDenied() = onPermanentlyDenied.invoke()
}
