/*
 * Turns navigation requests from the splash logic into SplashEvent values posted on a LiveData
 * that a SplashNavigationObserver bound to the activity consumes. The force-return, change-geo and
 * geo-by-IP callbacks are stored in fields, and handleDialogAction later picks one by the button
 * tag. Generic dialogs carry their actions inside the event instead. A dialog's show call must
 * therefore come before its tag can trigger anything.
 */
package ru.quarevio.client.activities.splash.router

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import ru.quarevio.SplashNavigator
import ru.quarevio.DialogResult
import ru.quarevio.SplashEvent
import ru.quarevio.client.activities.splash.SplashActivity

class SplashRouterImpl(
    activity: SplashActivity
): SplashNavigator {

    /**
     * Although it is lazy, it is created during construction because the init block observes it at
     * once.
     */
    val navigationLiveData: MutableLiveData<SplashEvent> by lazy {
        MutableLiveData<SplashEvent>()
    }

    private var onGeoByIpPrimaryAction: (() -> Unit)? = null
    private var onGeoByIpSecondaryAction: (() -> Unit)? = null
    private var onChangeGeoPrimaryAction: (() -> Unit)? = null
    private var onChangeGeoSecondaryAction: (() -> Unit)? = null
    private var onForceReturnAction: (() -> Unit)? = null

    init {
        // With the activity as LifecycleOwner, events arrive only while the activity is at least
        // started, and the observer is dropped when the activity is destroyed.
        navigationLiveData.observe(activity, SplashNavigationObserver(activity))
    }

    override fun showForceReturnDialog(onForceReturnAction: () -> Unit) {
        this.onForceReturnAction = onForceReturnAction
        // postValue delivers on the main thread. If several events are posted before it runs, only
        // the last one arrives, but the stored callbacks remain set.
        navigationLiveData.postValue(SplashEvent.ForceReturn())
    }

    override fun showChangeGeoDialog(city: String, onPrimaryAction: () -> Unit, onSecondaryAction: () -> Unit) {
        this.onChangeGeoPrimaryAction = onPrimaryAction
        this.onChangeGeoSecondaryAction = onSecondaryAction
        navigationLiveData.postValue(SplashEvent.ChangeGeo(city))
    }

    override fun showDialog(
        title: String,
        message: String,
        cancelable: Boolean,
        primaryAction: (() -> Unit)?,
        secondaryAction: (() -> Unit)?,
        tertiaryAction: (() -> Unit)?,
    ) {
        navigationLiveData.postValue(
            SplashEvent.Dialog(
                title,
                message,
                cancelable,
                primaryAction,
                secondaryAction,
                tertiaryAction,
            )
        )
    }

    override fun showGeoByIpDialog(onPrimaryAction: () -> Unit, onSecondaryAction: () -> Unit) {
        this.onGeoByIpPrimaryAction = onPrimaryAction
        this.onGeoByIpSecondaryAction = onSecondaryAction
        navigationLiveData.postValue(SplashEvent.GeoByIp())
    }

    /**
     * Each tag must equal the string a dialog builder passes to DialogFactory.addAction, and the
     * geo_by_ip tags come from UnsupportedCountryDialogBuilder. Unknown tags do nothing. A stored
     * callback fires again on a repeat tag until the next show call replaces it.
     */
    override fun handleDialogAction(tag: String, dialogResult: DialogResult) {
        when (tag) {
            TAG_FORCE_RETURN_ACTION_OK -> onForceReturnAction?.invoke()
            TAG_CHANGE_GEO_ACTION_OK -> onChangeGeoPrimaryAction?.invoke()
            TAG_CHANGE_GEO_ACTION_CANCEL -> onChangeGeoSecondaryAction?.invoke()
            TAG_GEO_BY_IP_ACTION_OK -> onGeoByIpPrimaryAction?.invoke()
            TAG_GEO_BY_IP_ACTION_CANCEL -> onGeoByIpSecondaryAction?.invoke()
        }
    }

    override fun navigateToIntent(intent: Intent, shouldFinish: Boolean) {
        navigationLiveData.postValue(SplashEvent.Navigate(intent, shouldFinish))
    }

    private companion object {
        private const val TAG_FORCE_RETURN_ACTION_OK = "TAG_FORCE_RETURN_ACTION_OK"
        private const val TAG_CHANGE_GEO_ACTION_OK = "change_geo_primary_action"
        private const val TAG_CHANGE_GEO_ACTION_CANCEL = "change_geo_secondary_action"
        private const val TAG_GEO_BY_IP_ACTION_OK = "geo_by_ip_primary_action"
        private const val TAG_GEO_BY_IP_ACTION_CANCEL = "geo_by_ip_secondary_action"
    }
}
