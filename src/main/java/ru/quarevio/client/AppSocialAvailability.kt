package ru.quarevio.client

import android.content.Context
import ru.quarevio.KeyValueStorage
import ru.quarevio.SocialAvailability
import util.isGmsAvailable

/**
 * Facebook login once the flags say its SDK is set up (as the account screen reads it); Google where Play services
 * run (a device whose Play services can't even be asked has none).
 */
internal class AppSocialAvailability(private val context: Context, private val flags: KeyValueStorage) : SocialAvailability {
    override fun isFacebookAvailable() = flags.getBoolean("facebook_sdk_initialize")

    override fun isGoogleAvailable() = runCatching { isGmsAvailable(context) }.getOrDefault(false)
}
