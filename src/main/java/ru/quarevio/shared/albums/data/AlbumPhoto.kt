/*
 * Serializable photo record: JSON "_id" becomes photoId, and "mini" and "max" pass through
 * ImageUrlSerializer into miniUrl and maxUrl.
 */
package ru.quarevio.shared.albums.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.ImageUrlSerializer

@Serializable
class AlbumPhoto(@SerialName("_id") val photoId: Long,
                 @SerialName("mini") @Serializable(with = ImageUrlSerializer::class) val miniUrl: String,
                 @SerialName("max") @Serializable(with = ImageUrlSerializer::class) val maxUrl: String,
                 val title: String?)
