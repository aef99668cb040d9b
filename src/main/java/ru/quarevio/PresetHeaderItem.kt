package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.PaywallType

/** The preset page's rows: the header and the bonus (options are [PresetOptionItem]s). */
data class PresetHeaderItem(val title: String?, val text: String?, val image: String?)
