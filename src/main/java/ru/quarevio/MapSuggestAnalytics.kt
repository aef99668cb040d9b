package ru.quarevio

/** What the map suggest dialog reports: its opening, the searches, and the place chosen with its point. */
interface MapSuggestAnalytics {
    fun onOpen(sessionId: Int)

    fun onSearchStarted(sessionId: Int, query: String)

    fun onSearchAborted(sessionId: Int, query: String)

    fun onCoordinatesChosen(sessionId: Int, latitude: Double, longitude: Double, precision: Int)

    fun onSuggestChosen(sessionId: Int, text: String, coordinates: AnswerLocation)
}
