/*
 * Converts AbTest instances to and from a flat surrogate with string fields, so the abstract type
 * can be stored. Serializing turns a null result and a null expiry into empty strings.
 * Deserializing matches the stored experiment id to a known experiment, builds a concrete test
 * through the factory and copies the stored fields onto it. When no id matches, it wraps the
 * surrogate in UnknownAbTest.
 */
package ru.quarevio.client.repositories.abtests.tests.serializer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import ru.quarevio.AbTestFactory
import ru.quarevio.UnknownAbTest
import ru.quarevio.client.core.common.DateFormat
import ru.quarevio.client.repositories.abtests.AbTestExperiment
import ru.quarevio.client.repositories.abtests.tests.AbTest
import ru.quarevio.toDateString

object AbTestSerializer : KSerializer<AbTest> {
    override val descriptor: SerialDescriptor = AbTestSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): AbTest {
        val format = DateTimeFormat.forPattern(DateFormat.FULL_SERVER_FORMAT.getFormat())
        val surrogate = decoder.decodeSerializableValue(AbTestSurrogate.serializer())
        // An empty expiry string, which is written for a null expiry, becomes null instead of
        // failing to parse.
        val expiresDateTimeString = surrogate.expires.takeIf { it.isNotEmpty() }
        val expiresDateTime = expiresDateTimeString
            ?.let { dateTime -> DateTime.parse(dateTime, format) }
        // Stored tests whose experiment id is no longer known fall back to UnknownAbTest
        return AbTestExperiment
            .Values
            .values()
            .firstOrNull { value -> value.experimentId == surrogate.experimentId }
            ?.let { value -> AbTestFactory.create(value) }
            ?.also { test ->
                test.orderId = surrogate.orderId
                test.setResult(surrogate.result)
                // This must follow setResult, which sets the expiry to a week from now; assigning
                // afterwards restores the stored expiry, or null when none was stored.
                test.expires = expiresDateTime
            }
            ?: UnknownAbTest(surrogate)
    }

    override fun serialize(encoder: Encoder, value: AbTest) {
        val surrogate = AbTestSurrogate(
            experimentId = value.getExperimentId(),
            result = value.result.orEmpty(),
            expires = value.expires?.toDateString(DateFormat.FULL_SERVER_FORMAT).orEmpty(),
            orderId = value.orderId
        )
        encoder.encodeSerializableValue(AbTestSurrogate.serializer(), surrogate)
    }

    @Serializable
    class AbTestSurrogate(
        val experimentId: String,
        val result: String,
        val expires: String,
        val orderId: Long? = null
    )
}
