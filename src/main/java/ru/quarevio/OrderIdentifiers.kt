package ru.quarevio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.shared.queries.client.profile.PxfPageType

/** Which order (or wizard session) a listing belongs to, and what it asks the server for. */
@kotlinx.parcelize.Parcelize
data class OrderIdentifiers(
    val orderId: String? = null,
    val orderType: String? = null,
    val orderStatus: String? = null,
    val wizardSessionId: String? = null,
    val serviceId: Int? = null,
    val citiesKey: String? = null,
    val location: String? = null,
    val uriId: String? = null,
    val workTypeId: Int? = serviceId,
    val uriName: String? = null,
) : android.os.Parcelable
