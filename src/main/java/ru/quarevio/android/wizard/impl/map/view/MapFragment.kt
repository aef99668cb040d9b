/*
 * Runs a map screen in the wizard where the user picks a place. The fragment builds its presenter
 * by wiring factory providers by hand, passes clicks and activity results to it, and implements
 * the view methods the presenter calls. The map widget comes from a MapViewCallback taken from the
 * application dependencies: it is created in onViewCreated, attached in onStart, and stopped in
 * onStop and again in releaseBinding. initPresenter must run before onViewCreated, because
 * onViewCreated throws if mapViewCallback is still unset and the click handlers call presenter.
 */
package ru.quarevio.android.wizard.impl.map.view

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.gms.common.api.ResolvableApiException
import ru.quarevio.LegacyPresenterFragment
import dagger.internal.DoubleCheck
import ru.quarevio.FragmentMapBinding
import dagger.internal.InstanceFactory
import ru.quarevio.MapContextFactory
import ru.quarevio.MapInteractorFactory
import ru.quarevio.MapLocationProviderFactory
import ru.quarevio.MapModule
import ru.quarevio.MapModuleContext
import ru.quarevio.android.wizard.impl.map.presentation.MapPresenter
import ru.quarevio.MapPresenterFactory
import ru.quarevio.MapRepositoryFactory
import ru.quarevio.MapResourceProviderFactory
import ru.quarevio.MapRouterFactory
import ru.quarevio.MapScreenView
import ru.quarevio.MapViewCallback
import ru.quarevio.DialogBuilder
import ru.quarevio.MapView
import ru.quarevio.Presenter
import ru.quarevio.WizardAnalyticsFactory
import ru.quarevio.WizardApplicationDependencies
import ru.quarevio.client.R
import ru.quarevio.android.view.AlertBuilder
import ru.quarevio.findComponentDependencies
import ru.quarevio.setOnClickListenerWithDelayAfterInvokeByUiThread

internal class MapFragment : LegacyPresenterFragment(), MapView {
    companion object {
        internal val TAG = MapFragment::class.java.name

        /**
         * Request code that onActivityResult matches to send the location-settings outcome to the
         * presenter.
         */
        private const val LOCATION_SETTINGS_CHANGE_REQUEST = 123

        /**
         * Argument key for the parcelable MapModuleContext; initPresenter throws
         * IllegalStateException if it is missing.
         */
        private const val ARG_MODULE_CONTEXT = "map_module_context"
    }

    private lateinit var presenter: MapPresenter

    private var mapViewCallback: MapViewCallback? = null

    private var binding: FragmentMapBinding? = null

    /**
     * The map widget from createMapView. It is null before onViewCreated and after releaseBinding,
     * so map calls made then are silently skipped.
     */
    private var mapView: View? = null

    override fun showLocationPermissionDeniedDialog() {
        // If the fragment has no context, for example because it is detached, no dialog is shown.
        context?.let {
            AlertBuilder(it)
            .setTitleRes(R.string.wizard_location_permission_denied_title)
            .setSubtitleRes(R.string.wizard_location_permission_denied_text)
            .setPrimaryButtonRes(R.string.wizard_location_permission_denied_submit) {
                presenter.onPermissionDeniedSubmitClick()
            }
            .setSecondaryButton(R.string.wizard_location_permission_denied_close)
            .setCloseButton(true)
            .setCancelable(true)
            .create()
            .show()
        }
    }

    override fun startLocationSettingsResolution(ex: ResolvableApiException) {
        try {
            startIntentSenderForResult(
                ex.resolution.intentSender,
                LOCATION_SETTINGS_CHANGE_REQUEST, null, 0, 0, 0, null
            )
        } catch (sendEx: IntentSender.SendIntentException) {
            // If the resolution intent cannot be sent, the presenter is told the same thing as
            // when the user declines.
            presenter.onLocationSettingsResult(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.fragment_map, container, false).apply {
            // binding is set here and cleared in releaseBinding; the binding!! calls below throw
            // if they run outside that window.
            binding = FragmentMapBinding.bind(this)
        }

    override fun showLoading(isLoading: Boolean) {
        binding!!.mapSuggestLoader.isVisible = isLoading
        binding!!.mapCountry.isVisible = !isLoading
        binding!!.mapPlace.isVisible = !isLoading
    }

    override fun releaseBinding() {
        // The map is stopped before its reference is dropped, so the widget is not left running
        // once the view goes away.
        mapView?.let { getMapViewCallback().stopMapView(it) }
        mapView = null
        binding = null
    }

    override fun providePresenter(): Presenter = presenter

    override fun initPresenter() {
        val moduleContext = arguments?.getParcelable<MapModuleContext>(ARG_MODULE_CONTEXT)
            ?: throw IllegalStateException("Module context must be non null")
        val dependencies = findComponentDependencies()[WizardApplicationDependencies::class.java]
            as WizardApplicationDependencies
        // The screen's dependency graph is assembled by hand; the presenter is taken from it
        val module = MapModule()
        // The DoubleCheck-wrapped providers hand out one cached instance each within this graph.
        // The repository and analytics factories are not wrapped, so they are not cached here.
        val fragmentProvider = InstanceFactory.create(this)
        val routerProvider = DoubleCheck.provider(MapRouterFactory(module, fragmentProvider))
        val resourceProvider = DoubleCheck.provider(MapResourceProviderFactory(module, fragmentProvider))
        val repositoryProvider = MapRepositoryFactory(dependencies)
        val contextProvider = DoubleCheck.provider(MapContextFactory(module, fragmentProvider))
        val locationProvider = DoubleCheck.provider(MapLocationProviderFactory(module, fragmentProvider))
        val interactorProvider = DoubleCheck.provider(
            MapInteractorFactory(repositoryProvider, contextProvider, locationProvider)
        )
        val moduleContextProvider = InstanceFactory.create(moduleContext)
        val analyticsProvider = WizardAnalyticsFactory(dependencies)
        // Building a fresh graph on each call gives one presenter per initPresenter call.
        presenter = DoubleCheck.provider(
            MapPresenterFactory(
                routerProvider,
                resourceProvider,
                interactorProvider,
                moduleContextProvider,
                analyticsProvider
            )
        ).get()
        // Every map call goes through this callback via getMapViewCallback, which throws if it was
        // never set.
        mapViewCallback = dependencies.mapViewCallback()
    }

    private fun getMapViewCallback(): MapViewCallback = mapViewCallback
        ?: throw IllegalArgumentException("You must set MapViewCallback for show map")

    override fun showPlaceTexts(place: String, country: String) {
        binding!!.mapPlace.text = place
        binding!!.mapCountry.text = country
    }

    override fun showSelectButton(visible: Boolean) {
        binding!!.mapSelectButton.isVisible = visible
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            LOCATION_SETTINGS_CHANGE_REQUEST -> {
                // RESULT_OK maps to true; a cancel or any other result code maps to false.
                presenter.onLocationSettingsResult(resultCode == Activity.RESULT_OK)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onStart() {
        super.onStart()
        // Attaching on each onStart, and stopping in onStop, pairs the map with the presenter only
        // while the fragment is started.
        mapView?.let { getMapViewCallback().onAttach(it, presenter) }
    }

    override fun onStop() {
        mapView?.let { getMapViewCallback().stopMapView(it) }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mapView = getMapViewCallback().createMapView(view.context).also {
            // Index 0 draws the map first, beneath the buttons and texts already in the root
            // layout.
            binding!!.root.addView(it, 0)
        }

        binding!!.mapSelectButton.setOnClickListener { presenter.onSelectClick() }
        binding!!.mapMyLocationButton.setOnClickListenerWithDelayAfterInvokeByUiThread { presenter.onMyLocationClick() }
        binding!!.mapBackButton.setOnClickListener { presenter.onBackClick() }
    }

    override fun moveMapTo(lat: kotlin.Double, lon: kotlin.Double, moveWithAnimation: Boolean) {
        // Does nothing while no map view exists.
        mapView?.let {
            getMapViewCallback().moveMapTo(it, lat, lon, moveWithAnimation)
        }
    }

    override fun showDialog(dialog: DialogBuilder) {
        // Shown through childFragmentManager with no tag, so the dialog belongs to this fragment.
        dialog.create().show(childFragmentManager, null)
    }
}
