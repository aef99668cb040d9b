package ru.quarevio

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import ru.quarevio.android.wizard.impl.objects.Extra

/**
 * Hands the place chosen in the map suggest dialog back to the slide that opened it, as a fragment result: the
 * question's id and the place as a suggestion that carries its text and point. The dialog's other reports are
 * not sent anywhere by this host.
 */
class MapSuggestFragmentResult(private val fragment: Fragment) : MapSuggestAnalytics {
    override fun onOpen(sessionId: Int) {}

    override fun onSearchStarted(sessionId: Int, query: String) {}

    override fun onSearchAborted(sessionId: Int, query: String) {}

    override fun onCoordinatesChosen(sessionId: Int, latitude: Double, longitude: Double, precision: Int) {}

    override fun onSuggestChosen(sessionId: Int, text: String, coordinates: AnswerLocation) {
        val place = SuggestItem(
            suggestValue = text,
            suggestLabel = text,
            location = coordinates,
            extra = Extra(
                setOf(
                    Extra.Param(Extra.Param.Type.LATITUDE, coordinates.latitude.toString()),
                    Extra.Param(Extra.Param.Type.LONGITUDE, coordinates.longitude.toString()),
                )
            ),
        )
        fragment.setFragmentResult(
            "SuggestMapRequestKey",
            bundleOf("SuggestResultQuestionIdKey" to sessionId, "SuggestResultChosenItemsKey" to arrayListOf(place)),
        )
    }
}
