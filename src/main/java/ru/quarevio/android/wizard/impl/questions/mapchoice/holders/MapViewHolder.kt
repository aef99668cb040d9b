/*
 * Embeds a map view into a parent layout and keeps it in step with bound map items. It turns map
 * and my-location button events into QuestionCallback events tagged with the bound item's id. bind
 * compares each new item against the previous one, so it only recreates handlers, moves the camera
 * or toggles the button when the relevant field changed. The listener is held weakly, so events
 * are dropped once the callback is collected.
 */
package ru.quarevio.android.wizard.impl.questions.mapchoice.holders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import ru.quarevio.MapViewCallback
import ru.quarevio.MapItem as MapViewItem
import ru.quarevio.QuestionCallback
import ru.quarevio.ViewAction
import ru.quarevio.client.R

class MapViewHolder(
    val mapView: MapViewCallback,
    viewGroup: ViewGroup,
    private val locationButton: View
) : MapViewCallback.Listener {

    /**
     * The map view is created and inserted at index 0, under the other children, filling the
     * parent. This happens during construction, before init sets up the button.
     */
    val mapViewRoot: View = mapView.run {
        val context = viewGroup.context
        initialize(context)
        createMapView(context).also {
            viewGroup.addView(
                it,
                0,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }

    /**
     * This is the last bound item, used by bind to detect changes. It is null until the first
     * bind.
     */
    private var item: MapViewItem? = null
    var listenerRef: WeakReference<QuestionCallback>? = null
    val listener: QuestionCallback? get() = listenerRef?.get()
    private var onMyLocationClick: (() -> Unit)? = null
    private var onClearClick: (() -> Unit)? = null
    private var onCoordinatesChanged: ((lat: Double, lang: Double) -> Unit)? = null
    private var onPickLocation: (() -> Unit)? = null

    init {
        val context: Context = viewGroup.context

        // Чтобы кнопка была над картой, нужно выставить ей Z координату
        // больше чем у вьюхи с картой
        ViewCompat.setElevation(
            locationButton,
            context.resources.getDimension(R.dimen.map_my_location_button_elevation)
        )

        // Повторные нажатия чаще, чем раз в 500 мс, игнорируются
        val clickTime = AtomicLong()
        // clickTime starts at 0, so the first press always passes. Because of abs, a backward
        // clock jump of more than 500 ms also lets a press through.
        locationButton.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (abs(currentTime - clickTime.get()) > 500) {
                clickTime.set(currentTime)
                onMyLocationClick?.invoke()
            }
        }
    }

    fun bind(item: MapViewItem) {

        val prevItem: MapViewItem? = this.item

        // The handlers capture item.id. Rebinding with the same id keeps the existing closures,
        // while a new id replaces all four.
        if (prevItem == null || prevItem.id != item.id) {
            onMyLocationClick = {
                listener?.onEvent(item.id, ViewAction.MyLocationClicked)
            }
            onClearClick = {
                listener?.onEvent(item.id, ViewAction.DisableInput)
            }
            onCoordinatesChanged = { lat, lang ->
                listener?.onEvent(item.id, ViewAction.MarkerMoved(lat, lang))
            }
            onPickLocation = {
                listener?.onEvent(item.id, ViewAction.LockInput)
            }
        }

        if (prevItem?.location != item.location) {
            // The camera only moves when the location differs from the previous item and isSameAs
            // does not match the current map center. A null location leaves the map where it is.
            item.location?.takeUnless { it.isSameAs(mapView.getCenter(mapViewRoot)) }
                ?.let {
                    mapView.moveTo(mapViewRoot, it.latitude, it.longitude, item.zoom)
                }
        }

        // On the first bind the button state is always set. After that it is only set when
        // isLocked flips.
        if (prevItem == null
            || prevItem.isLocked != item.isLocked
        ) {
            locationButton.isEnabled = when {
                item.isLocked -> false
                else -> true
            }
        }

        this.item = item
    }

    /**
     * These overrides fire nothing until the first bind has installed the handlers.
     */
    override fun onPickLocationRequested() {
        onPickLocation?.invoke()
    }

    override fun onClearRequested() {
        onClearClick?.invoke()
    }

    override fun onCoordinatesSelected(latitude: Double, longitude: Double) {
        onCoordinatesChanged?.invoke(latitude, longitude)
    }
}
