/*
 * A bonus row's title and text; PresetItemFactory shows each non-empty one.
 */
package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.PaywallType

data class PresetBonusItem(val title: String?, val text: String?)
