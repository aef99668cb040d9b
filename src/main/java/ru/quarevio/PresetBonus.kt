/*
 * A parcelable preset bonus, with an optional title and text.
 */
package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.PaywallType

@Parcelize
data class PresetBonus(val title: String?, val text: String?) : Parcelable
