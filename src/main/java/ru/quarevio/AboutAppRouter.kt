/*
 * Navigation out of the about page: a web page, the licenses, or back.
 */
package ru.quarevio

import kotlinx.parcelize.Parcelize

interface AboutAppRouter {
    fun openWebPage(url: String, title: String)
    fun openLicenses()
    fun goBack()
}
