/*
 * Receives a standalone wizard's question events. Each call is keyed by wizard id and step id and
 * carries a params map; the answer and input calls also carry an event id and text.
 */
package ru.quarevio

/** What a standalone wizard's host hears of the questions: answers set and unset, typing, location and skips. */
interface QuestionListener {
    fun onAnswerSet(wizardId: String, stepId: Int, eventId: Int, eventText: String?, params: Map<String, *>)

    fun onAnswerUnset(wizardId: String, stepId: Int, eventId: Int, eventText: String?, params: Map<String, *>)

    fun onInputBegun(wizardId: String, stepId: Int, eventId: Int, eventText: String?, params: Map<String, *>)

    fun onUseMyLocationClicked(wizardId: String, stepId: Int, params: Map<String, *>)

    /**
     * The coordinates arrive as strings and may be null.
     */
    fun onUseMyLocationSuccess(wizardId: String, stepId: Int, latitude: String?, longitude: String?, params: Map<String, *>)

    fun onLocationPermissionRequested(wizardId: String, stepId: Int, params: Map<String, *>)

    fun onLocationPermissionSuccess(wizardId: String, stepId: Int, params: Map<String, *>)

    /**
     * Carries the title of the step, which may be null.
     */
    fun onTrySkipFailed(wizardId: String, stepId: Int, stepTitle: String?, params: Map<String, *>)
}
