package ru.quarevio

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import ru.quarevio.shared.network.parse.ElementProducer

/** The variables of a request, as the commands name them. */
object RequestVariables {
    /** Variables built by [payload] only when the request is serialized. */
    fun LazySerializedPayload(payload: (Json) -> JsonElement): ElementProducer = ElementProducer.SerializerProducer(payload)
}
