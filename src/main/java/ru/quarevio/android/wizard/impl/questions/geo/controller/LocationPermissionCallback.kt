package ru.quarevio.android.wizard.impl.questions.geo.controller

import ru.quarevio.PermissionCallback3

/** The answer to a geo question's location permission request: granted, the location is asked for. */
internal class LocationPermissionCallback(
    private val onGranted: () -> Unit,
    private val controller: QuestionGeoController
) : PermissionCallback3 {
    override fun onGranted() = onGranted.invoke()

    override fun onDenied() = controller.onPermissionDenied(false)

    override fun onPermanentlyDenied() = controller.onPermissionDenied(true)
}
