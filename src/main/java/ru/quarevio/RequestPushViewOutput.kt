/*
 * The two events the push-request view reports: back pressed and view stopped.
 */
package ru.quarevio

import kotlinx.parcelize.Parcelize

interface RequestPushViewOutput {
    fun onBackPressed()
    fun onViewStopped()
}
