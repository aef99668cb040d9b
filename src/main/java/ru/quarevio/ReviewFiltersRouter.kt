/*
 * Leaves the review filters with the chosen replyId, which may be null.
 */
package ru.quarevio

interface ReviewFiltersRouter {
    fun onFilterSelected(replyId: Int?)
}
