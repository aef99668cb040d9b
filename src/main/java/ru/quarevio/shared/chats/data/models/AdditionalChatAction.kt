/*
 * Models the extra actions a chat can offer as a sealed hierarchy. Each subclass passes the shared
 * label, caption, icon and confirm fields up and fixes its own ActionType. Web view actions add a
 * url and an extra string, API actions add nothing, and the others add one string payload. The
 * whole hierarchy is serialized through AdditionalActionSerializer, while the nested Confirm and
 * ConfirmButton use plain generated serializers.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.shared.chats.data.events.deserializers.AdditionalActionSerializer

/**
 * The type is set by each subclass constructor, so callers choose a subclass rather than pass an
 * ActionType.
 */
@Serializable(with = AdditionalActionSerializer::class)
sealed class AdditionalChatAction(
    val type: ActionType,
    val label: String?,
    val caption: String?,
    val icon: ActionIcon?,
    val confirm: Confirm?,
) {
    /**
     * Only web view actions carry both a url and an extra string, and like every payload field
     * here both may be null.
     */
    class WebViewAction(
        label: String?,
        caption: String?,
        icon: ActionIcon?,
        confirm: Confirm?,
        val url: String?,
        val extra: String?,
    ) : AdditionalChatAction(
        type = ActionType.WEB_VIEW,
        label = label,
        caption = caption,
        icon = icon,
        confirm = confirm,
    )

    class UrlAction(
        label: String?,
        caption: String?,
        icon: ActionIcon?,
        confirm: Confirm?,
        val url: String?,
    ) : AdditionalChatAction(
        type = ActionType.URL,
        label = label,
        caption = caption,
        icon = icon,
        confirm = confirm,
    )

    class DeepLinkAction(
        label: String?,
        caption: String?,
        icon: ActionIcon?,
        confirm: Confirm?,
        val link: String?,
    ) : AdditionalChatAction(
        type = ActionType.DEEP_LINK,
        label = label,
        caption = caption,
        icon = icon,
        confirm = confirm,
    )

    class CallAction(
        label: String?,
        caption: String?,
        icon: ActionIcon?,
        confirm: Confirm?,
        val phone: String?,
    ) : AdditionalChatAction(
        type = ActionType.CALL,
        label = label,
        caption = caption,
        icon = icon,
        confirm = confirm,
    )

    class WizardAction(
        label: String?,
        caption: String?,
        icon: ActionIcon?,
        confirm: Confirm?,
        val wizard: String?,
    ) : AdditionalChatAction(
        type = ActionType.WIZARD,
        label = label,
        caption = caption,
        icon = icon,
        confirm = confirm,
    )

    /**
     * API actions carry nothing beyond the shared fields.
     */
    class ApiAction(
        label: String?,
        caption: String?,
        icon: ActionIcon?,
        confirm: Confirm?,
    ) : AdditionalChatAction(
        type = ActionType.API,
        label = label,
        caption = caption,
        icon = icon,
        confirm = confirm,
    )

    /**
     * UNKNOWN is the only entry whose api is null, which is why api is nullable.
     */
    enum class ActionIcon(val api: String?) {
        PHONE("phone"),
        PROFILE("profile"),
        LIKE("like"),
        DISLIKE("dislike"),
        REVIEW("review"),
        DELETE("delete"),
        UNKNOWN(null),
    }

    /**
     * Every field may be null, including the button list, so a confirm can arrive with no buttons
     * at all.
     */
    @Serializable
    class Confirm(
        val title: String?,
        val text: String?,
        val buttons: List<ConfirmButton>?
    )

    /**
     * The wire keys _id and isPrimary map to id and primary. Because primary is non-nullable with
     * no default, decoding fails when isPrimary is missing.
     */
    @Serializable
    class ConfirmButton(
        @SerialName("_id") val id: String?,
        val label: String?,
        @SerialName("isPrimary") val primary: Boolean,
    )
}
