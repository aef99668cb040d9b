/*
 * Reads an API error object into ApiErrorDetail, keeping its code and message plus the whole
 * element as raw JSON text, and writes it back by parsing that text again. Both directions cast to
 * the Json decoder or encoder, so they work only under the Json format and fail with
 * ClassCastException elsewhere.
 */
package ru.quarevio.shared.network.parse

import app.network.response.ApiErrorDetail
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.decodeFromJsonElement

@Suppress("ObjectPropertyName")
internal object ResponseErrorParser : KSerializer<ApiErrorDetail> {

    override val descriptor = ResponseErrorSurrogate.serializer().descriptor

    override fun serialize(encoder: Encoder, value: ApiErrorDetail) = encodeError(encoder, value)

    override fun deserialize(decoder: Decoder): ApiErrorDetail {
        decoder as JsonDecoder
        val element = decoder.decodeJsonElement()
        val err = decoder.json.decodeFromJsonElement<ResponseErrorSurrogate>(element)
        // element.toString() gives the JSON text, so fields other than code and message are kept
        // in fullError.
        return ApiErrorDetail(err.code, err.message, element.toString())
    }

    private fun encodeError(encoder: Encoder, value: ApiErrorDetail) {
        encoder as JsonEncoder
        val json = encoder.json
        // fullError must hold valid JSON, or parsing throws a SerializationException.
        val element = json.decodeFromString<JsonElement>(value.fullError)
        encoder.encodeJsonElement(element)
    }

    @Serializable
    @SerialName("ResponseError")
    private class ResponseErrorSurrogate(
        val code: String? = null,
        val message: String? = null,
    )
}
