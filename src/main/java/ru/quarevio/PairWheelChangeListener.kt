package ru.quarevio

import com.aigestudio.wheelpicker.WheelPicker

/**
 * One wheel of a linked pair: onWheelSelected gets the position the wheel stopped at,
 * onWheelScrolled the wheel's scroll state (0 once it is idle).
 */
class PairWheelChangeListener(
    private val onWheelSelected: (Int) -> Unit,
    private val onWheelScrolled: (Int) -> Unit
) : WheelPicker.OnWheelChangeListener {
    override fun onWheelScrolled(offset: Int) = Unit
    override fun onWheelSelected(position: Int) = onWheelSelected.invoke(position)
    override fun onWheelScrollStateChanged(state: Int) = onWheelScrolled.invoke(state)
}
