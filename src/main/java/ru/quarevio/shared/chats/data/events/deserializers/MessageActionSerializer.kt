/*
 * Turns one flat JSON action record into the matching MessageAction subtype, through a private
 * surrogate class. It follows the same path as the other serializer: decode the surrogate, then
 * switch on its type. The results differ, though: nullable label and confirm become empty strings,
 * and the "_id" value is kept as value. Encoding writes nothing.
 */
package ru.quarevio.shared.chats.data.events.deserializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ru.quarevio.ActionTypeSerializer
import ru.quarevio.shared.chats.data.models.ActionType
import ru.quarevio.shared.chats.data.models.MessageAction
import ru.quarevio.shared.chats.data.models.MessageAction.ApiAction
import ru.quarevio.shared.chats.data.models.MessageAction.CallAction
import ru.quarevio.shared.chats.data.models.MessageAction.DeepLinkAction
import ru.quarevio.shared.chats.data.models.MessageAction.UrlAction
import ru.quarevio.shared.chats.data.models.MessageAction.WebViewAction
import ru.quarevio.shared.chats.data.models.MessageAction.WizardAction

internal object MessageActionSerializer : KSerializer<MessageAction> {
    /**
     * confirm is a plain string here and is decoded as one. Fields missing from the record default
     * to null.
     */
    @Serializable
    private class MessageActionSurrogate(
        @Serializable(ActionTypeSerializer::class)
        val type: ActionType,
        @SerialName("_id")
        val actionId: String,
        val label: String?,
        val confirm: String?,
        val url: String? = null,
        val title: String? = null,
        val phone: String? = null,
        val wizardId: String? = null,
    )

    private val surrogateSerializer = MessageActionSurrogate.serializer()
    override val descriptor: SerialDescriptor = surrogateSerializer.descriptor

    /**
     * Every branch maps label to title and confirm to subtitle, using "" when either is null. For
     * example, a null label gives a title of "".
     */
    override fun deserialize(decoder: Decoder): MessageAction = decoder.decodeSerializableValue(surrogateSerializer).let {
        when (it.type) {
            // url is required here. The record's title becomes fallbackTitle, and is "" when it is
            // absent.
            ActionType.WEB_VIEW -> WebViewAction(
                title = it.label.orEmpty(), subtitle = it.confirm.orEmpty(), value = it.actionId, url = it.url!!, fallbackTitle = it.title.orEmpty()
            )

            ActionType.URL -> UrlAction(
                title = it.label.orEmpty(), subtitle = it.confirm.orEmpty(), value = it.actionId, link = it.url!!
            )

            ActionType.DEEP_LINK -> DeepLinkAction(
                title = it.label.orEmpty(), subtitle = it.confirm.orEmpty(), value = it.actionId, deepLink = it.url!!
            )

            // A missing phone makes !! throw a NullPointerException.
            ActionType.CALL -> CallAction(
                title = it.label.orEmpty(), subtitle = it.confirm.orEmpty(), value = it.actionId, phoneNumber = it.phone!!
            )

            // A missing wizardId makes decoding fail.
            ActionType.WIZARD -> WizardAction(
                title = it.label.orEmpty(), subtitle = it.confirm.orEmpty(), value = it.actionId, wizardId = it.wizardId!!
            )

            // API actions carry only the shared title, subtitle and value.
            ActionType.API -> ApiAction(
                title = it.label.orEmpty(), subtitle = it.confirm.orEmpty(), value = it.actionId
            )
        }
    }

    // Encoding is not supported: nothing is written.
    override fun serialize(encoder: Encoder, value: MessageAction) = Unit
}
