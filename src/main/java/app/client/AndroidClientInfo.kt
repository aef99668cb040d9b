/*
 * Supplies the client configuration for Android: fixed version, build and platform values, the
 * user id from the user manager, and URLs from the endpoint regulator.
 */
package app.client

import android.os.Build
import api.ClientConfigurator
import endpoint.EndPointRegulator
import shared.HostPlatform
import shared.PlatformType
import user.UserManager

/**
 * Informacja o kliencie
 * @param userManager Manager użytkownika
 * @param endPointRegulator Regulator punktu końcowego
 */
class AndroidClientInfo(

    private val userManager: UserManager,

    private val endPointRegulator: EndPointRegulator

) : ClientConfigurator {

    override val versionName = "5.5.0"

    override val installationId: String? get() = null

    override val userId: String get() = userManager.uid

    override val platform = PlatformType.KMP

    /**
     * Declared as a getter, so baseUrl and apiUrl follow the current endpoint on every read.
     */
    override val baseUrl get() = endPointRegulator.currentEndpoint().baseUrl()

    override val osType = HostPlatform.ANDROID

    override val buildNumber = 260581043

    override val osRelease: String = Build.VERSION.RELEASE

    override val apiUrl get() = endPointRegulator.currentEndpoint().apiUrl()
}
