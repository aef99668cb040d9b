/*
 * A two-tab header for responses and specialists, which marks the active tab through the views'
 * activated flag and forwards clicks to a weakly held TabCallback. The init block inflates the
 * layout, checks that the required child views exist, builds the binding and starts with responses
 * active. Clicks do not change the active tab by themselves; the callback owner must call
 * updateActivatedTab.
 */
package ru.quarevio.client.modules.order.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import ru.quarevio.OrderTabBinding
import ru.quarevio.ViewUtils
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.SBoldTextView
import ru.quarevio.client.modules.order.data.OrderTabType

class OrderTabView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    val binding: OrderTabBinding
    private var callbackRef: WeakReference<TabCallback>? = null

    init {
        // The layout is inflated with attachToRoot false and then added explicitly, so root is the
        // inflated view itself.
        val root = ViewUtils.layoutInflater(this).inflate(R.layout.view_order_tab, this, false)
        addView(root)
        val responsesTab = ViewBindings.findChildViewById<View>(root, R.id.order_responses_tab)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.order_responses_tab)
            )
        // This text view is only checked for presence and is not passed into the binding.
        ViewBindings.findChildViewById<SBoldTextView>(root, R.id.order_responses_text)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.order_responses_text)
            )
        val unreadMessagesView = ViewBindings.findChildViewById<View>(root, R.id.order_responses_unread_messages_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    root.resources.getResourceName(R.id.order_responses_unread_messages_view)
            )
        val specialistsTab = ViewBindings.findChildViewById<SBoldTextView>(root, R.id.order_specialists_tab)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.order_specialists_tab)
            )
        // The layout's root must be a ConstraintLayout, or this cast throws.
        binding = OrderTabBinding(root as ConstraintLayout, responsesTab, unreadMessagesView, specialistsTab)

        updateActivatedTab(OrderTabType.RESPONSES)
        binding.orderResponsesTab.setOnClickListener {
            callbackRef?.get()?.onResponsesClick()
        }
        binding.orderSpecialistsTab.setOnClickListener {
            callbackRef?.get()?.onSpecialistsClick()
        }
    }

    val currentActivatedTab
        get() = if (binding.orderSpecialistsTab.isActivated) {
            OrderTabType.SPECIALISTS
        } else {
            OrderTabType.RESPONSES
        }

    /**
     * Exactly one flag is set for the two known types; any other value clears both.
     */
    fun updateActivatedTab(tabType: OrderTabType) {
        binding.orderResponsesTab.isActivated = tabType == OrderTabType.RESPONSES
        binding.orderSpecialistsTab.isActivated = tabType == OrderTabType.SPECIALISTS
    }

    /**
     * Because only a weak reference is kept, the caller must hold the callback elsewhere, or
     * clicks are silently dropped.
     */
    fun setCallback(callback: TabCallback) {
        callbackRef = WeakReference(callback)
    }

    interface TabCallback {
        fun onResponsesClick()

        fun onSpecialistsClick()
    }
}
