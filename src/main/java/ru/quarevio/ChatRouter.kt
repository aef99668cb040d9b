/*
 * Lists the places the chat screen can lead to.
 */
package ru.quarevio

import ru.quarevio.shared.clickhouse.data.FromSection

/** Where the chat screen leads. */
interface ChatRouter {
    fun addToContacts(phone: String)
    fun openProfile(profileId: String, params: ChatModuleContext, isFromSupressBlock: Boolean, from: FromSection)
    /**
     * onFail runs when the link cannot be opened; callPhone takes its onFail the same way.
     */
    fun openUrl(url: String, onFail: () -> Unit)
    fun openWebView(title: String, url: String)
    fun close()
    fun callPhone(phone: String, onFail: () -> Unit)
    /**
     * position is an index into urls.
     */
    fun openGallery(position: Int, urls: List<String>)
    fun showCallbackTime(time: String, orderId: Long)
}
