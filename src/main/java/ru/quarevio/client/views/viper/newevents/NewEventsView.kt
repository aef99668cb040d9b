/*
 * Displays a new-events entry with an event name and a pluralized count label. Its
 * NewEventsContract setters write directly into views inflated once through the binding, and its
 * presenter is constructed with this view.
 */
package ru.quarevio.client.views.viper.newevents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import ru.quarevio.BaseMvpView
import ru.quarevio.NewEventsContract
import ru.quarevio.NewEventsPresenter
import ru.quarevio.NewEventsRouter
import ru.quarevio.OrderViewModel2
import ru.quarevio.ViewNewEventsBinding
import ru.quarevio.client.R

class NewEventsView(
    context: Context,
    attrs: AttributeSet
) : BaseMvpView<NewEventsPresenter, OrderViewModel2, NewEventsRouter>(
        context,
        attrs,
        0
    ),
    NewEventsContract {

    // Inflates view_new_events and attaches it to this view
    private val binding = ViewNewEventsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The presenter is created with this view during construction.
     */
    override val presenter =
        NewEventsPresenter(this)

    override fun setEventName(
        name: String,
        paddingRes: Int
    ) {
        binding.eventName.text = name
        // Keeps the current top and bottom padding and sets only left and right, both to the given
        // dimension, converted to whole pixels by getDimensionPixelOffset.
        val top = binding.eventName.paddingTop
        val bottom = binding.eventName.paddingBottom
        val padding = resources.getDimensionPixelOffset(paddingRes)
        binding.eventName.setPadding(padding, top, padding, bottom)
    }

    override fun setEventCount(count: Int) {
        // The count only picks which plural form of new_messages_count is shown, following the
        // current locale's plural rules.
        binding.eventCount.text = resources.getQuantityText(R.plurals.new_messages_count, count)
    }
}
