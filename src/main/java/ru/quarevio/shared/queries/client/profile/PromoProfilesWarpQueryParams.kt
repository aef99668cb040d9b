package ru.quarevio.shared.queries.client.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams

// Serialized under the nested name PromoProfilesWarpQuery.Params
@Serializable
@SerialName("ru.quarevio.shared.queries.client.profile.PromoProfilesWarpQuery.Params")
class `PromoProfilesWarpQuery$Params`(val orderId: String) : QueryParams
