package ru.quarevio

interface WebViewPresenterContract : Presenter {
    fun getScreenName(): String
    val errorDataMapper: (ErrorData) -> Unit
    val errorDataSource: ErrorHandler3

    fun onViewReady()

    fun onBackClicked()

    fun onGalleryClicked()

    fun onCameraClicked()

    fun loadContent()
}
