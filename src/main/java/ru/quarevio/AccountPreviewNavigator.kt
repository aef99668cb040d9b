/*
 * Single navigation action of the micro-profile preview: closing its screen.
 */
package ru.quarevio

interface AccountPreviewNavigator {
    fun closeScreen()
}
