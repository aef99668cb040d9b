package ru.quarevio

/** What the rows and the map of a map choice question tell its controller. */
sealed class ViewAction : ControllerEvent {
    /** The map shows its first marker here. */
    class SetMarker(val point: AnswerLocation) : ViewAction()

    /** The address field was tapped: the map screen opens to pick a place. */
    object SubmitClicked : ViewAction()

    /** The map stopped at this centre: the place there is looked up. */
    class MarkerMoved(val lat: Double, val lng: Double) : ViewAction()

    /** The map moves under the user's finger: the input is locked until it stops. */
    object LockInput : ViewAction()

    /** The move was dropped: the input is unlocked. */
    object DisableInput : ViewAction()

    object MyLocationClicked : ViewAction()

    /** A place chosen on the map screen or in the search. */
    class PlaceSelected(val address: String, val lat: Double, val lng: Double) : ViewAction()

    object PermissionDeniedPermanently : ViewAction()

    class LocationEnabledChanged(val isEnabled: Boolean) : ViewAction()
}
