package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.PaywallType

/** What the preset screen calls on its presenter. */
interface PresetPresenter : Presenter {
    /**
     * phone may be null.
     */
    fun onDescriptionPhoneClicked(phone: String?)
    fun onOrderClicked()
    fun onQuestionClicked()
    fun onBackPressed()
    fun onPresetInfoClicked()
    /**
     * The screen's name as the analytics events report it.
     */
    fun getAnalyticsName(): String
    fun onDialogResult(action: String, dialogResult: DialogResult)
    /**
     * Forwards a link tapped on the screen.
     */
    fun openUrl(url: String)
}
