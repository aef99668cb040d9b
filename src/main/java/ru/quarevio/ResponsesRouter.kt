package ru.quarevio

/** What the responses list tells the order screen that holds it. */
interface ResponsesRouter {
    fun onResponsesLoaded()
    fun onConnectionTimeout()
}
