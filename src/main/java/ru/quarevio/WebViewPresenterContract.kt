/*
 * Declares what the web view screen asks of its presenter: readiness, back, choosing a file
 * source, and loading.
 */
package ru.quarevio

interface WebViewPresenterContract : Presenter {
    fun getScreenName(): String
    val errorDataMapper: (ErrorData) -> Unit
    val errorDataSource: ErrorHandler

    fun onViewReady()

    fun onBackClicked()

    fun onGalleryClicked()

    fun onCameraClicked()

    fun loadContent()
}
