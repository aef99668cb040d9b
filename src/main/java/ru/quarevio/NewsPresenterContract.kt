package ru.quarevio

import ru.quarevio.client.objects.Push

interface NewsPresenterContract : Presenter {
    val screenName: String
    val errorData: (ErrorData) -> Unit
    val errorReporter: ErrorReporter

    fun onPushClicked(push: Push)

    fun onRetry()
}
