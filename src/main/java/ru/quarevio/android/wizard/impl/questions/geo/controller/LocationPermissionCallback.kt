package ru.quarevio.android.wizard.impl.questions.geo.controller

import ru.quarevio.PermissionListener

/** The answer to a geo question's location permission request: granted, the location is asked for. */
internal class LocationPermissionCallback(
    private val onGranted: () -> Unit,
    private val controller: QuestionGeoController
) : PermissionListener {
    override fun onGranted() = onGranted.invoke()

    override fun onDenied() = controller.onPermissionDenied(false)

    override fun onPermanentlyDenied() = controller.onPermissionDenied(true)
}
