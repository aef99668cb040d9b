package ru.quarevio

/** A place chosen in the map suggest dialog that a question opened: its id and coordinates. */
sealed class MapSuggestAction : ControllerEvent {
    class MapSuggest(val id: String, val latitude: Double, val longitude: Double) : MapSuggestAction()
}
