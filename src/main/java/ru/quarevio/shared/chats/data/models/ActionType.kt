/*
 * Kinds of chat action, each paired with its wire string.
 */
package ru.quarevio.shared.chats.data.models

enum class ActionType(
    val api: String,
) {
    WEB_VIEW("webview"),
    URL("url"),
    DEEP_LINK("deeplink"),
    CALL("call"),
    WIZARD("wizard"),
    API("api")
}
