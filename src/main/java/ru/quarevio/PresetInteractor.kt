package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.PaywallType

/** What the preset screen does outside itself: calls, the support chat, the preset info page. */
interface PresetInteractor {
    /** Calls the phone; [onUnavailable] runs when the device can't call. */
    fun callPhone(phone: String?, onUnavailable: () -> Unit)
    fun openChat(phone: String?)
    fun openPresetInfo(presetId: Long, presetType: PaywallType)
    fun openUrl(url: String)
}
