/*
 * A fixed set of three content kinds for web view data.
 */
package ru.quarevio.client.modules.webview.data

enum class WebViewContentType {
    HELP,
    LEAVE_REVIEW,
    UNKNOWN
}
