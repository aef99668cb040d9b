package ru.quarevio

import android.graphics.drawable.Drawable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** The gap after a drawable's content, never under the minimum; a change resizes the drawable. */
class EndPaddingProperty(
    private var value: Int,
    private val minimum: Int,
    private val drawable: Drawable
) : ReadWriteProperty<Any?, Int> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): Int = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
        this.value = value.coerceAtLeast(minimum)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.invalidateSelf()
    }
}
