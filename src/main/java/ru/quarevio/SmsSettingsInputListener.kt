package ru.quarevio

import androidx.annotation.StringRes
import org.joda.time.DateTime
import ru.quarevio.client.features.smssettings.data.SmsSettings

/** What the SMS settings screen tells its presenter: the switch, and the state it saves and restores. */
interface SmsSettingsInputListener : Presenter {
    fun onSmsSwitchChanged(isOn: Boolean)
    fun onRestoreState(bundle: android.os.Bundle)
    fun onSaveState(bundle: android.os.Bundle)
}
