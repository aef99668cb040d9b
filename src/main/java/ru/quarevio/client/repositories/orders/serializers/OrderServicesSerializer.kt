/*
 * Decodes a JSON array of typed entries into one OrderServicesResult that holds a flat list of
 * orders. Each entry is read as a Surrogate. Only entries whose __typename is "MobAppOrderItem"
 * add their orders, kept in array order, and all other entries are dropped.
 */
package ru.quarevio.client.repositories.orders.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ru.quarevio.client.repositories.orders.commands.ActiveOrdersServicesCommand
import ru.quarevio.client.repositories.orders.data.OrderWithServices

internal object OrderServicesSerializer : KSerializer<ActiveOrdersServicesCommand.OrderServicesResult> {

    /**
     * Shared by the descriptor and by deserialize, which wraps it in a ListSerializer.
     */
    val surrogateSerializer = Surrogate.serializer()

    override val descriptor: SerialDescriptor = surrogateSerializer.descriptor

    override fun serialize(encoder: Encoder, value: ActiveOrdersServicesCommand.OrderServicesResult) = Unit

    override fun deserialize(decoder: Decoder): ActiveOrdersServicesCommand.OrderServicesResult {
        // takeIf yields null for other type names, and mapNotNull removes those. For example,
        // entries typed MobAppOrderItem [a,b], Other, and MobAppOrderItem [c] flatten to [a,b,c].
        return decoder.decodeSerializableValue(ListSerializer(surrogateSerializer))
            .mapNotNull { surrogate -> surrogate.orders.takeIf { surrogate.typeName == "MobAppOrderItem" } }
            .let { ActiveOrdersServicesCommand.OrderServicesResult(it.flatten()) }
    }

    /**
     * orders defaults to empty, so an entry with no orders key still decodes; __typename is
     * required.
     */
    @Serializable
    internal class Surrogate(
        @SerialName("__typename") val typeName: String,
        val orders: List<OrderWithServices> = emptyList(),
    )
}
