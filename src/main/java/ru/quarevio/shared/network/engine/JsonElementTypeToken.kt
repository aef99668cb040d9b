/*
 * A named TypeToken subclass whose type argument is JsonElement.
 */
package ru.quarevio.shared.network.engine

import kotlinx.serialization.json.JsonElement
import ru.quarevio.TypeToken

private class JsonElementTypeToken : TypeToken<JsonElement>()
