package ru.quarevio.shared.queries.client

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams

// Carries the binary name of VersionInfoWarpQuery.Parameters, so its serial name and toString use the nested form.
@Serializable
@SerialName("ru.quarevio.shared.queries.client.VersionInfoWarpQuery.Parameters")
data class `VersionInfoWarpQuery$Parameters`(
    val uiType: String,
    val uiApp: String,
    val uiVer: String,
    val osVersion: String,
    val geoCityId: String
) : QueryParams {
    /**
     * Uses the short name Parameters, not the backticked file-level name, and lists the fields in
     * constructor order.
     */
    override fun toString(): String =
        "Parameters(uiType=$uiType, uiApp=$uiApp, uiVer=$uiVer, osVersion=$osVersion, geoCityId=$geoCityId)"
}
