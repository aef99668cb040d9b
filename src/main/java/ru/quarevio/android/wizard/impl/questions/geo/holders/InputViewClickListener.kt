/*
 * A View click callback that runs the holder's onFieldClick action when one is set; the clicked
 * view is not used.
 */
package ru.quarevio.android.wizard.impl.questions.geo.holders

import android.view.View
import ru.quarevio.android.wizard.impl.questions.geo.holders.QuestionGeoInputViewHolder as GeoInputHolder

/** Обработчик нажатия на поле ввода адреса. */
class InputViewClickListener(
    private val holder: GeoInputHolder
) : (View) -> Unit {
    override fun invoke(v: View) {
        holder.onFieldClick?.invoke()
    }
}
