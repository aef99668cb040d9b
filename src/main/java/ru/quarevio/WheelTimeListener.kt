package ru.quarevio

import ru.quarevio.client.core.view.WheelTimePickerBuilder

/** Hands the time confirmed on the wheel to [callback]; a cancel hands nothing. */
class WheelTimeListener(private val callback: (String) -> Unit) : WheelTimePickerBuilder.TimeSelectionListener {
    override fun onConfirm(time: String) = callback(time)

    override fun onCancel() {}
}
