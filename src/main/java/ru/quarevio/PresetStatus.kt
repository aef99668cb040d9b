package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.PaywallType

/** The preset's page: title, header, bonus, options, and who to ask. */
@Parcelize
data class PresetStatus(
    val title: String?,
    val headerTitle: String?,
    val headerText: String?,
    val headerImage: String?,
    val bonus: PresetBonus? = null,
    val options: List<PresetStatusOption> = emptyList(),
    val contact: PresetContact = PresetContact(null),
    val note: String? = null,
) : Parcelable
