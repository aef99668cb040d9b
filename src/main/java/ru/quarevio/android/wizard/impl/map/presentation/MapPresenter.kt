/*
 * Drives a map screen where the user picks a place to answer with. The marker point is the place
 * that confirming sends, and my location is the cached position of the device. When the map stops
 * moving, the presenter looks up the place for the new centre in a coroutine and shows its street
 * and address. The my-location flow sets a waiting flag in moveToMyLocation, may ask for
 * permission and start location updates, and finishes in onLocationChanged. Both points survive
 * recreation through the Bundle, onStart seeds the marker from the module arguments when none was
 * restored, and onStop cancels the coroutine scope.
 */
package ru.quarevio.android.wizard.impl.map.presentation

import android.os.Bundle
import com.google.android.gms.common.api.ResolvableApiException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.AbstractCoroutineContextElement
import ru.quarevio.AnswerLocation
import ru.quarevio.BasePresenter
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import ru.quarevio.DialogResult
import kotlinx.coroutines.Dispatchers
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.LocationInteractor
import ru.quarevio.MapContract
import ru.quarevio.MapModuleContext
import ru.quarevio.MapNavigation
import ru.quarevio.MapPoint
import ru.quarevio.MapView
import ru.quarevio.PermissionListener
import ru.quarevio.PermissionChecker
import ru.quarevio.buildDialog
import kotlinx.coroutines.SupervisorJob
import ru.quarevio.doForDisplayedElement
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

@Suppress("TooManyFunctions")
class MapPresenter(
    private val navigation: MapNavigation,
    private val mapView: MapView,
    private val locationInteractor: LocationInteractor,
    private val arguments: MapModuleContext,
    private val permissionChecker: PermissionChecker,
    private val errorHandler: ErrorHandler
) : BasePresenter<MapView, MapNavigation>(
    mapView,
    navigation
), MapContract {

    /**
     * The point confirmMarkerPoint sends. It is null only before onStart or a restore has set it.
     * Map moves, the my-location flow and a restored state all replace it.
     */
    private var markerPoint: MapPoint? = null

    // точка, где нах-ся наше местоположение (при включенной геолокации)
    private var myLocation: MapPoint? = null

    // ждём обновления местоположения, чтобы спозиционироваться на нём
    private var awaitingMyLocation = false

    /**
     * Catches failures in launched coroutines, such as a failed place lookup, and passes them to
     * errorHandler. It also hides the progress dialog, because loadPlaceByPoint skips its own hide
     * step when the request throws.
     */
    private inner class ExceptionHandler : AbstractCoroutineContextElement(
        CoroutineExceptionHandler.Key
    ), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // обрабатываем ошибку
            errorHandler.handle(exception)

            // скрываем диалог прогресса
            mapView.doForDisplayedElement { showProgress(false) }
        }
    }

    /**
     * Declared before scope, so it is already set if the scope factory runs during construction;
     * Kotlin initialises properties in declaration order.
     */
    private val exceptionHandler = ExceptionHandler()

    /**
     * With SupervisorJob, one failed lookup does not cancel lookups running beside it.
     * Dispatchers.Main keeps field writes and view calls on the main thread.
     */
    private val scope = CoroutineLauncher {
        CoroutineScope(
            SupervisorJob() +
                Dispatchers.Main +
                exceptionHandler
        )
    }

    /**
     * Error data reported through this callback is ignored on this screen.
     */
    override val errorData: (ErrorData) -> Unit = { /* do nothing */ }

    override fun getScreenName() = "Map"

    /**
     * Turning geolocation on restarts the my-location flow. Turning it off offers a dialog, and
     * onDialogAction acts only on its confirm action, which opens the location settings.
     */
    override fun onGeoLocationEnableChanged(enabled: Boolean) {
        if (enabled) {
            moveToMyLocation()
        } else {
            mapView.doForDisplayedElement {
                showDialog(
                    buildDialog {
                        titleRes = R.string.wizard_enable_location
                        action("ACTION_GEO_LOCATION_CONFIRM") {
                            textRes = R.string.wizard_enable_location_settings
                        }
                        action("ACTION_GEO_LOCATION_ESCAPE") {
                            textRes = R.string.wizard_enable_location_close
                            textStyle = ActionTextStyle.M_REGULAR
                        }
                    }
                )
            }
        }
    }

    /**
     * A null lookup result leaves the previous marker in place. The confirm button is enabled
     * right away, so confirming before the lookup ends sends the previous marker.
     */
    override fun onMapMovingFinished(latitude: Double, longitude: Double) {
        scope.launch {
            loadPlaceByPoint(latitude, longitude)?.let {
                markerPoint = it

                // покажем информацию о выбранной точке
                mapView.doForDisplayedElement {
                    showPointInfo(streetTitle = it.street.trim(), addressTitle = it.address.trim())
                }
            }
        }

        mapView.doForDisplayedElement {
            setConfirmButtonEnabled(confirmButtonEnabled = true)
        }
    }

    /**
     * For address "Main St 5" and street "Centre", the text becomes "Main St 5, Centre". The
     * point's id goes into precision, which is -1 for points built locally in onStart or
     * onLocationChanged.
     */
    override fun confirmMarkerPoint() {
        markerPoint?.let {
            navigation.sendAnswer(
                requestCode = arguments.requestCode,
                answer = Answer.GeoAnswer(
                    text = "${it.address}, ${it.street}",
                    coordinates = AnswerLocation(
                        latitude = it.latitude,
                        longitude = it.longitude,
                        precision = it.id
                    ),
                    null
                )
            )
        }
    }

    /**
     * Moves started by the app come from showMapPoint, which has already shown the point's info,
     * so no lookup runs here.
     */
    override fun onMapMovingFinishedByApplication() {
        mapView.doForDisplayedElement {
            setConfirmButtonEnabled(confirmButtonEnabled = true)
        }
    }

    /**
     * Disabled while dragging so that a position still in motion can't be confirmed.
     */
    override fun onMapMoving() {
        mapView.doForDisplayedElement {
            setConfirmButtonEnabled(confirmButtonEnabled = false)
        }
    }

    override fun onMyLocationClicked() {
        moveToMyLocation()
    }

    override fun onLocationDisabled() {
        mapView.doForDisplayedElement {
            showError(R.string.wizard_location_disabled_title)
        }
    }

    /**
     * The marker is replaced only when the bundle holds one, so onStart can still seed it from the
     * arguments.
     */
    override fun onRestoreInstanceState(bundle: Bundle) {
        myLocation = bundle.getParcelable("my_location")

        (bundle.getParcelable<MapPoint?>("marker_point"))?.let {
            markerPoint = it
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putParcelable("my_location", myLocation)
        bundle.putParcelable("marker_point", markerPoint)
    }

    /**
     * The seeded point uses id -1 and is shown without animation. This is also how a restored
     * marker is shown again.
     */
    override fun onStart() {
        // инициализируем начальную точку
        if (markerPoint == null) {
            markerPoint = MapPoint(
                arguments.latitude,
                arguments.longitude,
                arguments.street.orEmpty(),
                arguments.address.orEmpty(),
                -1
            )
        }
        // позиционируемся на карте
        markerPoint?.let {
            showMapPoint(
                point = it,
                animatePositioning = false
            )
        }
    }

    /**
     * Any lookups still running are dropped when the screen stops.
     */
    override fun onStop() {
        scope.cancel()
    }

    override fun onResolvableApiException(e: ResolvableApiException) {
        mapView.doForDisplayedElement {
            resolveApiException(e)
        }
    }

    /**
     * A known location is replaced only when the coordinates change exactly. The new point has an
     * empty street and address, so the next moveToMyLocation resolves it again. An unknown
     * location stays null here, because only loadMyLocation fills it.
     */
    override fun onLocationChanged(latitude: Double, longitude: Double) {
        // обновляем информацию по текущему местополежению
        myLocation?.let { location ->
            if (!(location.latitude.compareTo(latitude) == 0 &&
                    location.longitude.compareTo(longitude) == 0)
            ) {
                myLocation = MapPoint(latitude, longitude, "", "", -1)
            }
        }

        // нам не нужно позиционировать наше местоположение
        if (!awaitingMyLocation) {
            return
        }

        // Cleared before loading so that later updates don't move the map again.
        awaitingMyLocation = false

        loadMyLocation(latitude, longitude)
    }

    /**
     * Each branch either hides the progress dialog or leaves it to a later step. With no cached
     * location, the dialog stays until onLocationChanged leads to loadMyLocation, which hides it.
     */
    private fun moveToMyLocation() {
        awaitingMyLocation = true

        // покажем диалог ожидания
        mapView.doForDisplayedElement {
            showProgress(showDialog = true)
        }
        // A local copy lets the mutable property be smart-cast in the branches below.
        val myLocation = myLocation
        when {
            myLocation == null -> {
                // проверяем наличие данных о местоположении пользователя
                checkLocationPermission {
                    locationInteractor.startLocationUpdates(this)
                }
            }

            // метка уже стоит в нашем местоположении
            markerPoint == myLocation -> {
                awaitingMyLocation = false

                // скрываем диалог ожидания
                mapView.doForDisplayedElement {
                    showProgress(showDialog = false)
                }
            }

            // Cached coordinates whose address was never resolved are looked up before moving.
            myLocation.street.isEmpty() && myLocation.address.isEmpty() ->
                loadMyLocation(myLocation.latitude, myLocation.longitude)

            else -> {
                // скрываем диалог ожидания
                mapView.doForDisplayedElement {
                    showProgress(showDialog = false)
                }

                // позиционируемся в своем местоположении
                markerPoint = myLocation
                showMapPoint(myLocation, true)
            }
        }
    }

    /**
     * Запрашивает доступ к геолокации и показывает диалог ошибок доступа к ней.
     */
    private fun checkLocationPermission(onGranted: () -> Unit) {
        permissionChecker.requestPermission(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            object : PermissionListener {
                override fun onGranted() {
                    onGranted()
                }

                override fun onDenied() {
                    // скрываем диалог прогресса
                    mapView.doForDisplayedElement {
                        showProgress(showDialog = false)
                    }
                }

                override fun onPermanentlyDenied() {
                    mapView.doForDisplayedElement {
                        // скрываем диалог прогресса
                        showProgress(showDialog = false)

                        showDialog(
                            buildDialog {
                                titleRes = R.string.wizard_location_permission_denied_title

                                action("action_error_permissions_confirm") {
                                    textRes = R.string.wizard_location_permission_denied_submit
                                }
                                action("action_error_permissions_escape") {
                                    textRes = R.string.wizard_location_permission_denied_close
                                    textStyle = ActionTextStyle.M_REGULAR
                                }
                            }
                        )
                    }
                }
            }
        )
    }

    /**
     * Titles are trimmed before display. Animation is used for my-location moves but not for the
     * first positioning in onStart.
     */
    private fun showMapPoint(point: MapPoint, animatePositioning: Boolean) {
        mapView.doForDisplayedElement {
            // покажем информацию о выбранной точке
            showPointInfo(
                streetTitle = point.street.trim(),
                addressTitle = point.address.trim()
            )

            // позиционируем у точки на карте
            moveToPoint(
                latitude = point.latitude,
                longitude = point.longitude,
                animatePositioning = animatePositioning
            )
        }
    }

    /**
     * Storing the same resolved point in both fields means the next moveToMyLocation takes the
     * equal-marker branch, unless the map has moved since.
     */
    private fun loadMyLocation(latitude: Double, longitude: Double) {
        scope.launch {
            loadPlaceByPoint(latitude, longitude)?.let {
                markerPoint = it
                myLocation = it

                // позиционируемся в своем местоположении
                showMapPoint(it, true)
            }
        }
    }

    /**
     * Progress is shown around the request, and arguments.regionId goes along with the
     * coordinates. A null result means no place was found for the point.
     */
    private suspend fun loadPlaceByPoint(latitude: Double, longitude: Double): MapPoint? {
        // покажем диалог ожидания
        mapView.doForDisplayedElement {
            showProgress(showDialog = true)
        }

        // запросим информацию по точке
        val result = locationInteractor.getPlaceByPoint(
            latitude = latitude,
            longitude = longitude,
            regionId = arguments.regionId
        )

        // скрываем диалог ожидания
        mapView.doForDisplayedElement {
            showProgress(showDialog = false)
        }

        return result
    }

    /**
     * Only the two confirm action ids do something; the escape ids and any other id are ignored.
     */
    override fun onDialogAction(actionId: String, result: DialogResult) {
        when (actionId) {
            "action_error_permissions_confirm" -> permissionChecker.openAppSettings()

            "ACTION_GEO_LOCATION_CONFIRM" -> navigation.openLocationSettings()
        }
    }

    /**
     * Closing here sends no answer, even if a marker was chosen.
     */
    override fun onBackClick() = navigation.closeMap()
}
