package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer

/** What comes back to a flat slide from the screens its questions open: a place picked on the map, the location settings' answer. */
sealed class SlideAction : ControllerEvent {
    class GeoResult(val answer: Answer.GeoAnswer) : SlideAction()

    /** Whether the user turned the location on when the slide asked. */
    class CameraResult(val isEnabled: Boolean) : SlideAction()
}
