/*
 * Binds one time-slot row: the checkbox shows the slot's text and selected state. Clicks on the
 * row and on the checkbox go through separate debouncers to one shared handler, which passes the
 * bound TimeSlotItem to a SlotClickListener reached through adapterRef. Because each view has its
 * own debouncer, a row click and a checkbox click 100 ms apart are not filtered against each
 * other.
 */
package ru.quarevio.android.wizard.impl.timetable.view.holders

import android.view.View
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import ru.quarevio.BaseViewHolder
import ru.quarevio.TimeSlotBinding
import ru.quarevio.TimeSlotItem
import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem

class TimeSlotHolder(
    private val binding: TimeSlotBinding
) : BaseViewHolder(binding.root) {
    init {
        // The item is read at click time, so the handler reports the slot bound at that moment. It
        // does nothing if no item is bound, if adapterRef or its referent is gone, or if the
        // referent is not a SlotClickListener.
        val onCLick: (View) -> Unit = onClick@{
            val slot = item as TimeSlotItem? ?: return@onClick
            this.adapterRef?.let {
                val listener = it.get() as? SlotClickListener ?: return@let
                listener.onSlotClick(slot)
            }
        }

        binding.root.apply {
            setOnClickListener(DebouncedRootClickListener(onCLick))
        }
        binding.checkBox.apply {
            setOnClickListener(DebouncedCheckBoxClickListener(onCLick))
        }
    }

    override fun bind(item: TimeTableListItem) {
        // Any other TimeTableListItem type fails this cast.
        val slotItem = item as TimeSlotItem
        with(binding.checkBox) {
            text = slotItem.value
            isChecked = slotItem.selected
        }
    }

    interface SlotClickListener {
        fun onSlotClick(item: TimeSlotItem)
    }

    // Ignores clicks that come within 500 ms of the previous handled one.
    private class DebouncedRootClickListener(
        private val action: (View) -> Unit
    ) : View.OnClickListener {
        private val lastClickTime = AtomicLong()

        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            val lastTime = lastClickTime.get()

            // lastClickTime starts at 0, so the first click always passes. Only accepted clicks
            // move the timestamp. With clicks at 1000, 1300 and 1600 ms, the one at 1300 is
            // dropped (gap 300) and the one at 1600 passes (gap 600).
            if (abs(currentTime - lastTime) > 500) {
                lastClickTime.set(currentTime)
                action(view)
            }
        }
    }

    // Ignores clicks that come within 500 ms of the previous handled one.
    private class DebouncedCheckBoxClickListener(
        private val action: (View) -> Unit
    ) : View.OnClickListener {
        private val lastClickTime = AtomicLong()

        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            val lastTime = lastClickTime.get()

            // Works the same as the row listener, but keeps its own timestamp.
            if (abs(currentTime - lastTime) > 500) {
                lastClickTime.set(currentTime)
                action(view)
            }
        }
    }

    companion object

}
