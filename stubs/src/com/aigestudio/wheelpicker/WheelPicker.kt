// Stands in for com.aigestudio.wheelpicker.WheelPicker (cn.aigestudio.wheelpicker:WheelPicker), which no
// Maven registry serves: a list of values with one selected position, shown as the selected value's text.
// Only the members the app calls; `h(position, animated)` is the selection setter as the app calls it.
package com.aigestudio.wheelpicker

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

open class WheelPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    interface OnWheelChangeListener {
        fun onWheelScrolled(offset: Int)
        fun onWheelSelected(position: Int)
        fun onWheelScrollStateChanged(state: Int)
    }

    private var listener: OnWheelChangeListener? = null

    var isCyclic = false

    var data: List<*> = emptyList<Any>()
        set(value) {
            field = value
            if (selectedItemPosition >= value.size) selectedItemPosition = 0
            showSelected()
        }

    var selectedItemPosition = 0
        private set

    val currentItemPosition: Int
        get() = selectedItemPosition

    init {
        gravity = Gravity.CENTER
    }

    /** Selects a position without telling the listener, as the library's setter does. */
    fun h(position: Int, animated: Boolean) {
        selectedItemPosition = position.coerceIn(0, (data.size - 1).coerceAtLeast(0))
        showSelected()
    }

    fun setOnWheelChangeListener(listener: OnWheelChangeListener?) {
        this.listener = listener
    }

    /** What a user's fling does: the wheel scrolls, stops at a position and reports it. */
    fun spinTo(position: Int) {
        val size = data.size
        if (size == 0) return
        val target = if (isCyclic) Math.floorMod(position, size) else position.coerceIn(0, size - 1)
        listener?.onWheelScrollStateChanged(SCROLL_STATE_SCROLLING)
        listener?.onWheelScrolled(target - selectedItemPosition)
        selectedItemPosition = target
        showSelected()
        listener?.onWheelSelected(target)
        listener?.onWheelScrollStateChanged(SCROLL_STATE_IDLE)
    }

    private fun showSelected() {
        text = data.getOrNull(selectedItemPosition)?.toString() ?: ""
    }

    companion object {
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_SCROLLING = 2
    }
}
