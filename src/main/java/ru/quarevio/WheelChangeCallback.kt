package ru.quarevio

import com.aigestudio.wheelpicker.WheelPicker

/** Reports each position that the wheel stops at. */
class WheelChangeCallback(private val onSelected: (Int) -> Unit) : WheelPicker.OnWheelChangeListener {
    override fun onWheelScrolled(offset: Int) = Unit
    override fun onWheelSelected(position: Int) = onSelected(position)
    override fun onWheelScrollStateChanged(state: Int) = Unit
}
