/*
 * Serializable image entry whose fields may all be null; url, "mini" (lowUrl) and "max" (maxUrl)
 * each go through ImageUrlSerializer.
 */
package ru.quarevio.shared.albums.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.ImageUrlSerializer

@Serializable
data class ImageFile(
    val title: String?,
    @Serializable(with = ImageUrlSerializer::class)
    val url: String?,
    @SerialName("mini")
    @Serializable(with = ImageUrlSerializer::class)
    val lowUrl: String?,
    @SerialName("max")
    @Serializable(with = ImageUrlSerializer::class)
    val maxUrl: String?
)
