/*
 * Server reply for device login and logout; the JSON keys "result" and "msg" map to isSuccess and
 * message.
 */
package ru.quarevio.client.notifications.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class NotificationsResponseResult(
  @SerialName("result")
  val isSuccess: Boolean,
  @SerialName("msg")
  val message: String?)
