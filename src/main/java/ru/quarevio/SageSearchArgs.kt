package ru.quarevio

import ru.quarevio.client.repositories.orders.data.PServiceInfo

/**
 * What the sage search presenter starts from: the query and hint, the project and profile it
 * searches in, the city, and a service to open at once ([pendingService], cleared once opened).
 */
class SageSearchArgs(
    val query: String,
    val hint: String?,
    val projectId: String?,
    val profileId: String?,
    val cityId: String?,
    val isDialog: Boolean,
    val isRestricted: Boolean,
    var pendingService: PServiceInfo?,
)
