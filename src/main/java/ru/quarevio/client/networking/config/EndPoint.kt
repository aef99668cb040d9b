package ru.quarevio.client.networking.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized keys come from each SerialName, so property names can change freely.
 */
@Serializable
open class EndPoint(
  @SerialName("key_warp") val warp: String,
  @SerialName("key_chat") val chat: String,
  @SerialName("key_push_sender") val pushSender: String,
  @SerialName("key_push_sender_salt") val salt: String,
  @SerialName("key_logs_url") val logsUrl: String,
) {
  /** The chat socket's address. */
  val chatUrl: String get() = chat
}
