/*
 * What the notification centre's presenter offers its screen: name, errors, push taps, retry.
 */
package ru.quarevio

import ru.quarevio.client.objects.Push

interface NewsPresenterContract : Presenter {
    fun getScreenName(): String
    val errorData: (ErrorData) -> Unit
    val errorReporter: ErrorReporter

    fun onPushClicked(push: Push)

    fun onRetry()
}
