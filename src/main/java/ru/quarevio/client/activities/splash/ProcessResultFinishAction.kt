/*
 * Wraps a ProcessResultAction so that a city change confirmed from the popup is first reported to
 * both trackers and saved in settings and the session, and only then is the result processed.
 */
package ru.quarevio.client.activities.splash

import ru.quarevio.AnalyticsEvent
import ru.quarevio.AttributionKeys
import ru.quarevio.LoadGeoByIpCallback
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

class ProcessResultFinishAction(
    private val callback: LoadGeoByIpCallback,
    private val processResult: ProcessResultAction
) : () -> Unit {
    override fun invoke() {
        callback.activity.analyticsTracker.track(AnalyticsEvent.CityChangeConfirmed())
        callback.activity.clickhouseTracker.send(ClickhouseEvent.CityChanged(FromSection.CITY_CHANGE_POPUP))
        callback.activity.settingsStorage.put(AttributionKeys.CityChangedFromPopup, true)
        callback.activity.userSession.setCityChanged(true)
        // Runs last, after the change has been recorded.
        processResult()
    }

}
