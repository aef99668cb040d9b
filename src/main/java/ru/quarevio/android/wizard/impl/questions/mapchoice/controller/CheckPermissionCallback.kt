package ru.quarevio.android.wizard.impl.questions.mapchoice.controller

import ru.quarevio.PermissionListener

/**
 * The answer to a map choice question's location permission request: granted, the location is
 * asked for; refused, the next tap asks again; refused for good, the app's settings open.
 */
internal class CheckPermissionCallback(
    private val initLocation: () -> Unit,
    private val controller: QuestionMapChoiceController
) : PermissionListener {
    override fun onGranted() = initLocation()

    override fun onDenied() = controller.resetLocationRequest()

    override fun onPermanentlyDenied() = PermissionDeniedPermanentlyCallback(controller).invoke()
}
