/*
 * Implements AppConfig with a fixed Android platform, a fixed version and a value taken from the
 * endpoint.
 */
package app.network.client

import config.AppConfig
import java.util.TimeZone
import platform.HostPlatform
import ru.quarevio.client.networking.config.EndPoint

class ClientInfo(endPoint: EndPoint) : AppConfig {

    private val platform = HostPlatform.ANDROID

    /**
     * Read on every access, so a changed device time zone is reflected.
     */
    override val timeZoneId: String
        get() = TimeZone.getDefault().id

    private val endpointUrl = endPoint.salt

    override val version: String = "5.5.0"
}
