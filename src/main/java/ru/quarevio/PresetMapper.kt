package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.PaywallType

/** Builds the preset page's rows. */
interface PresetMapper
