/*
 * Reports how a fetch ended: success with no data, or failure with its exception.
 */
package ru.quarevio

interface FetchCallback {
    fun onSuccess()
    fun onFailure(exception: Exception)
}
