/*
 * Converts a map of string keys to TimerInfo values to and from serialized form through a private
 * surrogate class. Each direction copies timerLength and currentValue one-to-one, and keys pass
 * through unchanged. Because the descriptor comes from the surrogate map serializer, formats see
 * the data as a plain map with object values.
 */
package ru.quarevio.client.objects.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ru.quarevio.TimerInfo

object TimerInfoSerializer : KSerializer<Map<String, TimerInfo>> {
    /**
     * Built once and shared by both directions, so both directions read and write the same key and
     * value shapes.
     */
    private val mapSerializer = MapSerializer(String.serializer(), TimerInfoSurrogate.serializer())
    /**
     * Reusing the map's descriptor keeps the declared shape identical to what serialize writes and
     * deserialize reads.
     */
    override val descriptor = mapSerializer.descriptor

    override fun deserialize(decoder: Decoder): Map<String, TimerInfo> {
        val data = decoder.decodeSerializableValue(mapSerializer)

        // Only the two surrogate fields reach TimerInfo.
        return data.mapValues { (_, surrogate) ->
            TimerInfo(
                timerLength = surrogate.timerLength,
                currentValue = surrogate.currentValue
            )
        }
    }

    override fun serialize(encoder: Encoder, value: Map<String, TimerInfo>) {
        val data = value.mapValues { (_, value) ->
            TimerInfoSurrogate(
                timerLength = value.timerLength,
                currentValue = value.currentValue
            )
        }
        encoder.encodeSerializableValue(mapSerializer, data)
    }

    /**
     * Its property names become the field names in the encoded output, so renaming them changes
     * the wire format.
     */
    @Serializable
    class TimerInfoSurrogate(val timerLength: Int, val currentValue: Long)
}
