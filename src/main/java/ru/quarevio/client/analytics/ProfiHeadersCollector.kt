/*
 * Builds a fresh map of header values on each collectHeaders call, describing the user,
 * attribution, location, network type, experiment assignments and push permission. Values are
 * gathered from the session, stored preferences, the city resolver, the network monitor and the
 * A/B settings, and optional ones go through putOptional. The only state kept between calls is
 * fromPage, set by setFromPage and included in every later map.
 */
package ru.quarevio.client.analytics

import ru.quarevio.AbTestManager2
import ru.quarevio.ErrorLogger
import ru.quarevio.ExperimentResolver
import ru.quarevio.FeatureToggle
import ru.quarevio.HeadersProvider
import ru.quarevio.NetworkMonitor
import ru.quarevio.PreferenceKeys
import ru.quarevio.SessionProvider
import ru.quarevio.SettingsStore
import ru.quarevio.UserSession
import ru.quarevio.putOptional
import ru.quarevio.client.repositories.abtests.AbTestExperiment
import ru.quarevio.client.repositories.user.data.SocialType

class ProfiHeadersCollector(
    private val session: UserSession,
    private val prefs: SettingsStore,
    private val networkMonitor: NetworkMonitor,
    private val settings: AbTestManager2,
    private val pushPermissions: FeatureToggle,
    private val cityResolver: SessionProvider
) : HeadersProvider {

    /**
     * This is the last value passed to setFromPage and stays null until it is first set.
     */
    private var fromPage: String? = null

    override fun collectHeaders(): Map<String, Any> {
        val headers = mutableMapOf<String, Any>()

        session.user?.also {
            // Both user headers are left out entirely when there is no logged-in user.
            headers["HasPhoto"] = if (it.photo != null) true else false
            headers["EmailConfirmed"] = it.emailConfirmed
        }

        // Social networks the user has connected
        val connectedNetworks = ArrayList<SocialType>()
        session.user?.also { user ->
            for ((socialType, connected) in user.socialNetworks) {
                // Only networks flagged true are kept, so a map of {A to true, B to false} yields
                // just A.
                if (connected) {
                    connectedNetworks.add(socialType)
                }
            }
        }

        // The header is skipped when nothing is connected, and if building a label throws, the
        // error is logged and only this header is lost while the rest of the map is still built.
        connectedNetworks.takeIf { it.isNotEmpty() }?.also {
            try {
                headers["SocialNetworks"] = it.joinToString(", ") { socialNetwork -> socialNetwork.label() }
            } catch (ignored: Exception) {
                ErrorLogger.logError(IllegalStateException("Social networks enum crashed again"))
            }
        }

        headers.putOptional("server_uid", session.serverUid())
        headers["HasLK"] = session.hasLk()

        val utmSource = prefs.get(PreferenceKeys.mediaSource)
        val campaign = prefs.get(PreferenceKeys.campaign)
        val countryCode = prefs.get(PreferenceKeys.ipImpliedUserCountry)
        val city = cityResolver.currentCity()

        headers.putOptional("MediaSource", utmSource)
        headers.putOptional("Campaign", campaign)
        headers.putOptional("AppCountryId", city?.countryId)
        headers.putOptional("ip_implied_user_country_id", countryCode)

        headers["InternetConnectionType"] = networkMonitor.state.type

        // Each experiment value adds a header named after its enum constant, and values the
        // resolver returns null for are left out.
        for (value in AbTestExperiment.Values.values()) {
            ExperimentResolver.resolve(settings, value)?.let {
                headers[value.name] = it
            }
        }

        headers.putOptional("AppCityId", city?.id)

        headers.putOptional("FromPage", fromPage)

        headers["PushSystemAllowed"] = pushPermissions.isAllowed()

        val kkId = session.kkId
        // Only a positive id is sent, so zero or a negative value adds no header.
        if (kkId > 0) {
            headers["Kk_id"] = kkId
        }

        return headers
    }

    override fun setFromPage(fromPage: String?) {
        this.fromPage = fromPage
    }
}
