/*
 * Unregisters a device token by sending it as the JSON body to the device-logout route, while the
 * app version travels separately as a named request parameter. parseResponse decodes the reply
 * into NotificationsResponseResult, and isSuccess then casts and reads that value, so the two must
 * be called in that order on the same reply.
 */
package ru.quarevio.client.notifications.domain.commands.transactional

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import ru.quarevio.CommandParameters
import ru.quarevio.CommandUtils
import ru.quarevio.DeviceLogoutRoutes
import ru.quarevio.JsonFormatter
import ru.quarevio.RemoteCommand
import ru.quarevio.RequestBody
import ru.quarevio.client.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.command.WarpRequestBody

// appVersion is passed as a request parameter, not in the serialized body.
@Serializable
internal class TransactionalDeviceLogoutCommand(val token: String, @Transient val appVersion: String = "") : RemoteCommand {
  override val commandName = "deviceLogout"
  /**
   * Unlike the login command, this builds parameters from the instance rather than from
   * CommandUtils defaults.
   */
  override val parameters: CommandParameters
    get() = CommandParameters.NamedParameters(appVersion)

  override fun isSuccess(parsedResponse: Any?) = (parsedResponse as NotificationsResponseResult).isSuccess

  /**
   * The encoded body holds only token; the Transient appVersion is skipped, so it reaches the
   * server only through parameters.
   */
  override fun buildRequestBody(formatter: JsonFormatter): RequestBody = WarpRequestBody(
    routeInfo = CommandUtils.routeInfo(DeviceLogoutRoutes.Logout),
    body = formatter.encodeToJsonElement(
      formatter.serializersModule.serializer<TransactionalDeviceLogoutCommand>(),
      this))

  override fun parseResponse(formatter: JsonFormatter, json: JsonElement): Any = formatter.decodeFromJsonElement(
    NotificationsResponseResult.serializer(),
    json)
}
