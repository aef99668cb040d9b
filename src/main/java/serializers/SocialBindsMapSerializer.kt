/*
 * Converts the binding map by going through a plain string-to-boolean map serializer: each key
 * becomes its server value on the way out, and is looked up back on the way in.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ru.quarevio.client.repositories.user.data.SocialType

/**
 * The user's social bindings as an object keyed by each network's server value ("vk": true); unknown keys are skipped.
 */
object SocialBindsMapSerializer : KSerializer<Map<SocialType, Boolean>> {
    private val delegate = MapSerializer(String.serializer(), Boolean.serializer())

    /**
     * The delegate's descriptor is reused, so the wire shape is a plain string-keyed map.
     */
    override val descriptor: SerialDescriptor = delegate.descriptor

    override fun serialize(encoder: Encoder, value: Map<SocialType, Boolean>) =
        delegate.serialize(encoder, value.mapKeys { it.key.serverValue })

    /**
     * A key that findByServerValue does not know is dropped instead of failing the decode, so an
     * object with one known and one unknown key gives a one-entry map.
     */
    override fun deserialize(decoder: Decoder): Map<SocialType, Boolean> =
        delegate.deserialize(decoder)
            .mapNotNull { (key, bound) -> SocialType.findByServerValue(key)?.let { it to bound } }
            .toMap()
}
