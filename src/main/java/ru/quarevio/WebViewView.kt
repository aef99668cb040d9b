/*
 * Declares what the web view presenter may ask its screen to do.
 */
package ru.quarevio

interface WebViewView {
    fun setReferer(referer: String?)

    fun loadUrl(url: String)

    fun openGallery()

    fun openCamera()

    fun showPermissionDenied()
}
