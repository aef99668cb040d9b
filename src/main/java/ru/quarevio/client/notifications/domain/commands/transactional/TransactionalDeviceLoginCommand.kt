/*
 * Registers a device for notifications by sending its token, app version and app as a JSON body to
 * the device-login route, with default parameters. parseResponse decodes the reply into
 * NotificationsResponseResult, and isSuccess then reads its result flag, so isSuccess expects the
 * value parseResponse returned.
 */
package ru.quarevio.client.notifications.domain.commands.transactional

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import ru.quarevio.CommandParameters
import ru.quarevio.CommandUtils
import ru.quarevio.DeviceLoginRoutes
import ru.quarevio.JsonFormatter
import ru.quarevio.RemoteCommand
import ru.quarevio.RequestBody
import ru.quarevio.client.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.command.WarpRequestBody

@Serializable
internal class TransactionalDeviceLoginCommand(val token: String, val appVersion: String, val app: String) :
  RemoteCommand {

  override val commandName = "deviceLogin"

  override val parameters: CommandParameters
    get() = CommandUtils.defaultParameters()

  /**
   * A null or any other type here makes the cast throw ClassCastException.
   */
  override fun isSuccess(parsedResponse: Any?) = (parsedResponse as NotificationsResponseResult).isSuccess

  /**
   * All three constructor properties go into the body, since none is marked Transient.
   */
  override fun buildRequestBody(formatter: JsonFormatter): RequestBody = WarpRequestBody(
    routeInfo = CommandUtils.routeInfo(DeviceLoginRoutes.Login),
    body = formatter.encodeToJsonElement(
      formatter.serializersModule.serializer<TransactionalDeviceLoginCommand>(),
      this))

  override fun parseResponse(formatter: JsonFormatter, json: JsonElement): Any = formatter.decodeFromJsonElement(
    NotificationsResponseResult.serializer(),
    json)
}
