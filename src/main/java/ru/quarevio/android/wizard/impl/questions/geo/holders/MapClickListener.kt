/*
 * A View click callback that runs the map holder's onMapClick action if set, ignoring the clicked
 * view.
 */
package ru.quarevio.android.wizard.impl.questions.geo.holders

import android.view.View
import ru.quarevio.QuestionGeoMapViewHolder as GeoMapHolder

/** Обработчик нажатия на карту. */
class MapClickListener(
    private val holder: GeoMapHolder
) : (View) -> Unit {
    override fun invoke(v: View) {
        holder.onMapClick?.invoke()
    }
}
