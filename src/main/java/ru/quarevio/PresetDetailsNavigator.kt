package ru.quarevio

/** Where the recommended preset screen goes. */
interface PresetDetailsNavigator {
    fun openOrder(orderId: Long)
    fun openExternalLink(link: String)
    fun goBack()
}
