/*
 * Serializes a chat user's type as text by handing LenientEnumSerializer the serial name
 * "UserType", all of the ChatUser.UserType constants and a mapping from each constant to its enum
 * name.
 */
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

/**
 * UNKNOWN goes in as the last argument, and each constant's text is its Kotlin name, so renaming a
 * constant changes the text it reads and writes.
 */
object UserTypeSerializer : LenientEnumSerializer<ChatUser.UserType>("UserType", ChatUser.UserType.values(), { it.name }, ChatUser.UserType.UNKNOWN)
