package ru.quarevio

/** What the summary slide editor tells the screen that hosts it. */
interface ViewCallback {
    fun trackEvent(context: EventContext)

    fun showFirstStepError()

    fun showSecondStepError()

    fun onGeoCityChanged(geoCityId: String)

    fun onServiceChanged(serviceId: Int, projectId: String)

    fun showSummary()

    fun showErrors(profiXFlagRemoved: Boolean)
}
