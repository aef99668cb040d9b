package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer

/** What the rows of a geo question tell its controller. */
sealed class GeoEvent : ControllerEvent {
    /** The answer to the location settings: on or left off. */
    class LocationEnabled(val isEnabled: Boolean) : GeoEvent()

    /** The address field was tapped: the address search opens. */
    object SearchClicked : GeoEvent()

    object MapClicked : GeoEvent()

    object Shown : GeoEvent()

    class AnalyticsEvent(val payload: String) : GeoEvent()

    class TextChanged(val text: String) : GeoEvent()

    object MyLocationClicked : GeoEvent()

    /** An address picked elsewhere (search, map) that is stored now and pre-submitted later. */
    class AnswerPickedDeferred(val answer: Answer.GeoAnswer) : GeoEvent()

    class AnswerPicked(val answer: Answer.GeoAnswer) : GeoEvent()

    /** The clear icon was tapped; [text] is what the field held. */
    class Cleared(val text: String?) : GeoEvent()

    /** One of the recent addresses, the [position]th of [count], was tapped. */
    class RecentAddressClicked(val latitude: Double, val longitude: Double, val position: Int, val count: Int) : GeoEvent()
}
