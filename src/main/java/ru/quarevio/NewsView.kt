/*
 * What the presenter drives on the notification centre: progress and grouped pushes.
 */
package ru.quarevio

interface NewsView {
    fun setLoading(loading: Boolean)

    fun showPushes(groups: List<PushGroup>)
}
