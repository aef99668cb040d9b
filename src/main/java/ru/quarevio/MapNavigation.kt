package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer

/** Where the map picker goes: back, to the location settings, or back with the picked address. */
interface MapNavigation {
    fun closeMap()

    fun openLocationSettings()

    fun returnGeoAnswer(questionId: Int, answer: Answer.GeoAnswer)

    /** The presenter's name for [returnGeoAnswer]: the request code is the id of the question asked. */
    fun sendAnswer(requestCode: Int, answer: Answer.GeoAnswer) = returnGeoAnswer(requestCode, answer)
}
