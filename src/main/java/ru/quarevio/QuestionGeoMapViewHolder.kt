/*
 * Places the host's map view in the map row and keeps it centred on the answer's point. The map
 * view is made once per holder through MapViewCallback. Each bind swaps in click and long-click
 * actions for the new item and moves the map only when the point differs from currentItem's. The
 * location button sends MyLocationClicked for the bound item.
 */
package ru.quarevio

import android.view.View
import android.view.ViewGroup
import ru.quarevio.android.wizard.impl.questions.geo.holders.MapClickAction
import ru.quarevio.android.wizard.impl.questions.geo.holders.MapClickListener
import ru.quarevio.android.wizard.impl.questions.geo.holders.MapLongClickAction

/**
 * The map row of a geo question: the host's map view, centred on the answer; a tap opens the map
 * screen, the button asks for the device's location.
 */
class QuestionGeoMapViewHolder(
    val binding: GeoMapBinding,
    private val mapViewCallback: MapViewCallback
) : BaseQuestionViewHolder(binding.root) {

    /**
     * initialize runs before createMapView on the same context; index 0 puts the map under the
     * container's other children.
     */
    private val mapView: View = binding.root.context.let { context ->
        mapViewCallback.initialize(context)
        mapViewCallback.createMapView(context).also {
            binding.mapContainer.addView(
                it,
                0,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }

    val answerListener: QuestionCallback? get() = callback()

    /**
     * Set on each bind, and null until the first one.
     */
    var onMapClick: (() -> Unit)? = null

    private var onMapLongClick: (() -> Unit)? = null

    override fun setupViews() {
        binding.mapContainer.setOnClickListener(MapClickListener(this))
        binding.mapContainer.setOnLongClickListener {
            onMapLongClick?.invoke()
            // Returning true consumes the long click, so no ordinary click follows it.
            true
        }
        binding.myLocationButton.setOnClickListener {
            (currentItem as GeoMapItem?)?.let { callback()?.onEvent(it.id, GeoEvent.MyLocationClicked) }
        }
    }

    override fun bindItem(item: ListItem) {
        val map = item as GeoMapItem
        onMapClick = MapClickAction(this, map)
        onMapLongClick = MapLongClickAction(this, map)
        // When currentItem is null or its point differs, the check is not true, so the first bind
        // always moves the map.
        if ((currentItem as GeoMapItem?)?.point?.isSameAs(map.point) != true) {
            mapViewCallback.moveTo(mapView, map.point.latitude, map.point.longitude, null)
        }
        // The location button is disabled while the item is loading.
        binding.myLocationButton.isEnabled = !map.isLoading
    }
}
