// Backend stand-in for the main screen's notification block: one notification, for every client when
// [clientId] is null.
package server

class NotificationRecord(
    val id: String,
    val type: String = "DEFAULT",
    val title: String? = null,
    val text: String? = null,
    val deeplink: String? = null,
    val dismissable: Boolean = true,
    val popup: Boolean = false,
    val clientId: String? = null,
)
