package ru.quarevio

import java.time.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import ru.quarevio.shared.chats.data.models.ActionType
import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.MachineryItemStatus

/** A moment as epoch milliseconds, sent as a number or as an ISO-8601 string. */
object TimestampSerializer : KSerializer<Long> {
    override val descriptor = PrimitiveSerialDescriptor("Timestamp", PrimitiveKind.LONG)

    override fun deserialize(decoder: Decoder): Long {
        val primitive = (decoder as? JsonDecoder)?.decodeJsonElement() as? JsonPrimitive ?: return decoder.decodeLong()
        return primitive.longOrNull ?: primitive.contentOrNull?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() } ?: 0L
    }

    override fun serialize(encoder: Encoder, value: Long) = encoder.encodeLong(value)
}

/** An enum read by its name or its wire value; an unknown one gives [fallback]. */
abstract class LenientEnumSerializer<T : Enum<T>>(
    name: String,
    private val values: Array<T>,
    private val apiValue: (T) -> String?,
    private val fallback: T?,
) : KSerializer<T> {
    override val descriptor = PrimitiveSerialDescriptor(name, PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): T {
        val text = decoder.decodeString()
        return values.firstOrNull { it.name.equals(text, true) || apiValue(it).equals(text, true) }
            ?: fallback ?: throw IllegalArgumentException("Unknown $text")
    }

    override fun serialize(encoder: Encoder, value: T) = encoder.encodeString(apiValue(value) ?: value.name)
}

object UserTypeSerializer : LenientEnumSerializer<ChatUser.UserType>("UserType", ChatUser.UserType.values(), { it.name }, ChatUser.UserType.UNKNOWN)

object UserTypeListSerializer : KSerializer<List<ChatUser.UserType>> by ListSerializer(UserTypeSerializer)

object ActionTypeSerializer : LenientEnumSerializer<ActionType>("ActionType", ActionType.values(), { it.api }, null)

object ActionIconSerializer : LenientEnumSerializer<AdditionalChatAction.ActionIcon>(
    "ActionIcon", AdditionalChatAction.ActionIcon.values(), { it.api }, AdditionalChatAction.ActionIcon.UNKNOWN,
)

object MachineryItemStatusSerializer : LenientEnumSerializer<MachineryItemStatus>("MachineryItemStatus", MachineryItemStatus.values(), { it.api }, null)

/** Avatars: a URL, an object with "url", or a list of them (the first counts). */
object AvatarsSerializer : KSerializer<String> {
    override val descriptor = PrimitiveSerialDescriptor("Avatars", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): String {
        if (decoder !is JsonDecoder) return decoder.decodeString()
        var element = decoder.decodeJsonElement()
        if (element is JsonArray) element = element.firstOrNull() ?: return ""
        return when (element) {
            is JsonObject -> (element["url"] as? JsonPrimitive)?.contentOrNull.orEmpty()
            is JsonPrimitive -> element.contentOrNull.orEmpty()
            else -> ""
        }
    }

    override fun serialize(encoder: Encoder, value: String) = encoder.encodeString(value)
}

object AvatarsStringSerializer : KSerializer<String> by AvatarsSerializer

object WizardSerializer : StringOrFieldSerializer("Wizard", "_id")

object ProfileStringSerializer : StringOrFieldSerializer("Profile", "_id")

object StringContentSerializer : StringOrFieldSerializer("StringContent", "text")
