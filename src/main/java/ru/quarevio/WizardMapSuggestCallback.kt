package ru.quarevio

/** The host's map search, which the wizard's screens locate chosen places through. */
interface WizardMapSuggestCallback {
    /** Answers the location of the place [pointId] names, or null where it has none. */
    fun loadPoint(pointId: String, callback: (AnswerLocation?) -> Unit)
}
