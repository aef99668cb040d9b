/*
 * Navigation out of the SMS settings screen; the only route is back.
 */
package ru.quarevio

import androidx.annotation.StringRes
import org.joda.time.DateTime
import ru.quarevio.client.features.smssettings.data.SmsSettings

interface SmsSettingsRouter {
    fun navigateBack()
}
