/*
 * Models the actions a chat message can offer. Every action has a title, a subtitle, a value and a
 * fixed ActionType. Each subclass sets its own type and adds the target it needs, such as a URL, a
 * link, a deep link, a phone number or a wizard id.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.Serializable
import ru.quarevio.shared.chats.data.events.deserializers.MessageActionSerializer

@Serializable(with = MessageActionSerializer::class)
abstract class MessageAction(
    val type: ActionType,
    val title: String,
    val subtitle: String,
    val value: String
) {
    class WebViewAction(title: String, subtitle: String, value: String, val url: String, val fallbackTitle: String) :
        MessageAction(ActionType.WEB_VIEW, title, subtitle, value)

    class UrlAction(title: String, subtitle: String, value: String, val link: String) :
        MessageAction(ActionType.URL, title, subtitle, value)

    class DeepLinkAction(title: String, subtitle: String, value: String, val deepLink: String) :
        MessageAction(ActionType.DEEP_LINK, title, subtitle, value)

    class CallAction(title: String, subtitle: String, value: String, val phoneNumber: String) :
        MessageAction(ActionType.CALL, title, subtitle, value)

    class WizardAction(title: String, subtitle: String, value: String, val wizardId: String) :
        MessageAction(ActionType.WIZARD, title, subtitle, value)

    /**
     * ApiAction adds no field, so its data is only the shared title, subtitle and value.
     */
    class ApiAction(title: String, subtitle: String, value: String) : MessageAction(ActionType.API, title, subtitle, value)
}
