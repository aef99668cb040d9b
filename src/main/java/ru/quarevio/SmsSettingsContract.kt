package ru.quarevio

import androidx.annotation.StringRes
import org.joda.time.DateTime
import ru.quarevio.client.features.smssettings.data.SmsSettings

/** Runs [block] on this view unless it is a fragment that is no longer added. */
inline fun <V : Any> V.runIfAdded(block: V.() -> Unit) {
    if (this !is androidx.fragment.app.Fragment || isAdded) block()
}
