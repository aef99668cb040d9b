package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.PaywallType

/** The preset price sheet's contents: its title and options, and the question it links to. */
@Parcelize
data class PresetPricesArgs(
    val title: String?,
    val options: List<Option>,
    val presetId: Long,
    val source: FromSection,
    val screen: PaywallType,
    val question: String?,
    val questionId: String?,
) : Parcelable {
    @Parcelize
    data class Option(val id: String?, val label: String?) : Parcelable
}
