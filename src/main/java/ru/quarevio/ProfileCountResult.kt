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

/** A page of a listing with the total count, the sorts the server offers, and whether it is the last. */
class ProfileCountResult(
    val profiles: List<Profile>,
    val totalCount: Int,
    val sorts: List<ListingSort>,
    val isEndOfPagination: Boolean? = null,
) {
    val sortTypes: List<ListingSort> get() = sorts
}
