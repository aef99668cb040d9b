/*
 * Describes a push record that kotlinx.serialization can encode and decode, converting its Joda
 * DateTime through DateTimeSerializers.
 */
package ru.quarevio.client.objects

import kotlinx.serialization.Serializable
import org.joda.time.DateTime
import ru.quarevio.DateTimeSerializers

@Serializable
data class Push(
        val uuid: String,
        @Serializable(with = DateTimeSerializers::class) val date: DateTime,
        val text: String,
        val deeplink: String,
        val hsh: String,
        val image: String,
        val read: Boolean
)
