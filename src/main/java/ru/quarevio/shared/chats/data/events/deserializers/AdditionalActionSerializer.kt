/*
 * Turns one flat JSON action record into the matching AdditionalChatAction subtype. The record is
 * first decoded into a private surrogate class. The surrogate's type then picks the subtype to
 * build, and the optional fields that subtype needs are copied into it. Only decoding does
 * anything; encoding writes nothing.
 */
package ru.quarevio.shared.chats.data.events.deserializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ru.quarevio.ActionIconSerializer
import ru.quarevio.ActionTypeSerializer
import ru.quarevio.shared.chats.data.models.ActionType
import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.AdditionalChatAction.ActionIcon
import ru.quarevio.shared.chats.data.models.AdditionalChatAction.ApiAction
import ru.quarevio.shared.chats.data.models.AdditionalChatAction.CallAction
import ru.quarevio.shared.chats.data.models.AdditionalChatAction.Confirm
import ru.quarevio.shared.chats.data.models.AdditionalChatAction.DeepLinkAction
import ru.quarevio.shared.chats.data.models.AdditionalChatAction.UrlAction
import ru.quarevio.shared.chats.data.models.AdditionalChatAction.WebViewAction
import ru.quarevio.shared.chats.data.models.AdditionalChatAction.WizardAction

internal object AdditionalActionSerializer : KSerializer<AdditionalChatAction> {
    /**
     * Has the same fields as the wire record, with "_id" mapped to actionId. The trailing fields
     * default to null, so a record can leave out keys its type does not use. actionId is decoded
     * but not passed to any result.
     */
    @Serializable
    private class AdditionalActionSurrogate(
        @Serializable(ActionTypeSerializer::class)
        val type: ActionType,
        @SerialName("_id")
        val actionId: String,
        val label: String?,
        @Serializable(ActionIconSerializer::class)
        val icon: ActionIcon,
        val confirm: Confirm?,
        val url: String? = null,
        val title: String? = null,
        val phone: String? = null,
        val wizardId: String? = null,
    )

    private val surrogateSerializer = AdditionalActionSurrogate.serializer()
    /**
     * The descriptor is taken from the surrogate, so the format sees the surrogate's field layout.
     */
    override val descriptor: SerialDescriptor = surrogateSerializer.descriptor

    /**
     * The when is used as an expression, so it must cover every ActionType, and a new constant
     * needs a branch here. In every branch, title becomes caption.
     */
    override fun deserialize(decoder: Decoder): AdditionalChatAction = decoder.decodeSerializableValue(surrogateSerializer).let {
        when (it.type) {
            // url must be present: if it is null, !! throws a NullPointerException and decoding
            // fails. extra is always null.
            ActionType.WEB_VIEW -> WebViewAction(
                label = it.label, caption = it.title, icon = it.icon, confirm = it.confirm, url = it.url!!, extra = null
            )

            ActionType.URL -> UrlAction(
                label = it.label, caption = it.title, icon = it.icon, confirm = it.confirm, url = it.url!!
            )

            // The deep link is read from the shared url field.
            ActionType.DEEP_LINK -> DeepLinkAction(
                label = it.label, caption = it.title, icon = it.icon, confirm = it.confirm, link = it.url!!
            )

            // A CALL record without phone fails with a NullPointerException.
            ActionType.CALL -> CallAction(
                label = it.label, caption = it.title, icon = it.icon, confirm = it.confirm, phone = it.phone!!
            )

            // A WIZARD record must carry wizardId.
            ActionType.WIZARD -> WizardAction(
                label = it.label, caption = it.title, icon = it.icon, confirm = it.confirm, wizard = it.wizardId!!
            )

            // API actions need no target, so any url, phone or wizardId in the record is ignored.
            ActionType.API -> ApiAction(
                label = it.label, caption = it.title, icon = it.icon, confirm = it.confirm
            )
        }
    }

    // Encoding is not supported: nothing is written.
    override fun serialize(encoder: Encoder, value: AdditionalChatAction) = Unit
}
