package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.repositories.orders.data.ProfileOrderInfo
import ru.quarevio.shared.clickhouse.data.FromSection

/** How AppActivity opens: forced logout, the city picker, or search for an order from a specialist's profile. */
@Parcelize
data class AppModuleContext(
    val profileOrderInfo: ProfileOrderInfo?,
    val openingSource: FromSection?,
    val isForceLogout: Boolean,
    val citiesParams: CitiesParams?,
) : Parcelable
