/*
 * Holds the fullscreen-error state in a LiveData that callers both set and observe. A report click
 * calls the reporter with an empty callback, so nothing more happens here after reporting.
 */
package ru.quarevio.client.features.fullscreenerror.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.quarevio.ErrorAnalytics
import ru.quarevio.ErrorNavigator
import ru.quarevio.FullscreenErrorReporter
import ru.quarevio.FullscreenErrorState
import ru.quarevio.ResourceProvider

class FullscreenErrorViewModel(
    private val errorReporter: FullscreenErrorReporter,
    private val errorNavigator: ErrorNavigator,
    private val errorAnalytics: ErrorAnalytics,
    private val resources: ResourceProvider
) : ViewModel() {

    val state = MutableLiveData<FullscreenErrorState>()

    fun onErrorReportClicked() = errorReporter.report {
    }
}
