package ru.quarevio

import android.os.Bundle
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage

/** A deep link's page and its parameters, opened inside the app. */
interface AppEvent {
    fun onDeepLink(pushPage: DeepLinkPage?, args: Bundle)

    /** The screen whose lifecycle the deep-link router's dialogs follow. */
    fun getOwner(): Any = this
}
