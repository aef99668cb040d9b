package ru.quarevio

/** The camera permission's answer: granted runs [onGrantedAction], any denial [onDeniedAction]. */
class CameraPermissionCallback(
    private val onDeniedAction: () -> Unit,
    private val onGrantedAction: () -> Unit
) : PermissionListener {
    override fun onGranted() = onGrantedAction()

    override fun onDenied() = onDeniedAction()

    override fun onPermanentlyDenied() = onDeniedAction()
}
