/*
 * Builds the authentication socket message once, when the event is created: an AUTH type, an opts
 * object describing the client's platform, app and version, and the credential under a key chosen
 * by the app type.
 */
package ru.quarevio.shared.chats.data.events.requests

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import ru.quarevio.EventType
import ru.quarevio.SocketMessage
import ru.quarevio.jsonString
import ru.quarevio.put
import ru.quarevio.shared.core.AppPlatform
import ru.quarevio.shared.core.AppType
import java.util.LinkedHashMap

data class AuthRequestEvent(val token: String, val app: AppType, val platform: AppPlatform,
                            val version: String) : EventType {
    override val requestBody: SocketMessage = SocketMessage {
        put("type", RequestType.AUTH.name)
        // LinkedHashMap keeps the opts keys in insertion order, so they come out as uiType, uiApp,
        // uiVer.
        val opts = LinkedHashMap<String, JsonElement>()
        opts.put("uiType", jsonString(platform.apiValue))
        opts.put("uiApp", jsonString(app.apiValue))
        opts.put("uiVer", jsonString(version))
        content.put("opts", JsonObject(opts))
        // The first app type signs in with a JWT, all others with a plain token
        if (app.ordinal != 0) {
            put("token", token)
        } else {
            put("jwtToken", token)
        }
    }
}
