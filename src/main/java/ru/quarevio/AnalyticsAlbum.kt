package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the album screen's analytics events carry, in the events' order: the order, service, advert
 * and source the album was opened from, the owner's online status, reviews count, photo and
 * badges, the gallery type and the album's size.
 */
@Parcelize
data class AnalyticsAlbum(
    val id: Long?,
    val name: String?,
    val subtitle: String?,
    val owner: String?,
    val ownerId: String?,
    val accessLevel: Int,
    val isPublic: Boolean,
    val labels: List<String>,
    val kind: String,
    val photoCount: Int,
) : Parcelable
