/*
 * Renders an order card by inflating the order_card_component layout into this FrameLayout,
 * looking up each required child by id, wrapping them in an OrderCardBinding and setting up a
 * horizontal, overlapping list of specialists. Callers push data through bindActions,
 * setNotificationsCount, setSpecialists and setTitle, and each of these only updates views and
 * their visibility. Card taps and action-button taps go to an OrderCardListener held through a
 * WeakReference, so taps do nothing when no listener was set or after it has been collected.
 */
package ru.quarevio.client.core.designsystem.ordercard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import ru.quarevio.OrderCardBinding
import ru.quarevio.SpacingItemDecoration
import ru.quarevio.ActionItem
import ru.quarevio.ChildDrawingOrder
import ru.quarevio.DimenUtils
import ru.quarevio.SpecialistAdapter
import ru.quarevio.ViewUtils
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionGroup
import ru.quarevio.client.core.designsystem.divider.DividerHorizontalComponent
import ru.quarevio.client.core.designsystem.ordercard.data.ReviewButtonType
import ru.quarevio.client.core.designsystem.ordercard.items.OrderCardSpecialistListItem
import ru.quarevio.client.core.designsystem.text.HeadlineTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView
import ru.quarevio.client.core.designsystem.text.XSBoldTextView

class OrderCardComponent(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {
    private val binding: OrderCardBinding
    private val specialistsAdapter: SpecialistAdapter
    /**
     * Both the outer reference and its target may be null, and clicks are then ignored; the weak
     * hold keeps the card from keeping its listener alive.
     */
    var listener: WeakReference<OrderCardListener?>? = null

    init {
        // Inflated with attachToRoot false and then added explicitly, so the layout root becomes
        // this view's single child.
        val view = ViewUtils.layoutInflater(this).inflate(R.layout.order_card_component, this, false)
        addView(view)

        // Throws with the resource name of an absent view, so a layout lacking a required id fails
        // at construction rather than on later use.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val orderCardActions = ViewBindings.findChildViewById<ActionGroup>(view, R.id.order_card_actions)
            ?: missingView(R.id.order_card_actions)
        // The divider is only checked for presence; it is not kept in the binding.
        ViewBindings.findChildViewById<DividerHorizontalComponent>(view, R.id.order_card_actions_divider)
            ?: missingView(R.id.order_card_actions_divider)
        val orderCardActionsGroup = ViewBindings.findChildViewById<Group>(view, R.id.order_card_actions_group)
            ?: missingView(R.id.order_card_actions_group)
        val orderCardNotificationsBadge =
            ViewBindings.findChildViewById<View>(view, R.id.order_card_notifications_badge)
                ?: missingView(R.id.order_card_notifications_badge)
        val orderCardNotificationsGroup =
            ViewBindings.findChildViewById<Group>(view, R.id.order_card_notifications_group)
                ?: missingView(R.id.order_card_notifications_group)
        val orderCardNotificationsText =
            ViewBindings.findChildViewById<XSBoldTextView>(view, R.id.order_card_notifications_text)
                ?: missingView(R.id.order_card_notifications_text)
        val orderCardSpecialists = ViewBindings.findChildViewById<RecyclerView>(view, R.id.order_card_specialists)
            ?: missingView(R.id.order_card_specialists)
        val orderCardStatusBadge = ViewBindings.findChildViewById<ImageView>(view, R.id.order_card_status_badge)
            ?: missingView(R.id.order_card_status_badge)
        val orderCardStatusDescription =
            ViewBindings.findChildViewById<MRegularTextView>(view, R.id.order_card_status_description)
                ?: missingView(R.id.order_card_status_description)
        val orderCardTitle = ViewBindings.findChildViewById<HeadlineTextView>(view, R.id.order_card_title)
            ?: missingView(R.id.order_card_title)

        // This cast throws if the layout root is not a CardView.
        val root = view as CardView
        binding = OrderCardBinding(
            root,
            orderCardActions,
            orderCardActionsGroup,
            orderCardNotificationsBadge,
            orderCardNotificationsGroup,
            orderCardNotificationsText,
            orderCardSpecialists,
            orderCardStatusBadge,
            orderCardStatusDescription,
            orderCardTitle,
        )

        // Resolved once at construction and handed to the specialists list's item decoration.
        val specialistsOverlap = DimenUtils.dimen(this, R.dimen.order_card_component_specialists_overlap)

        /* On card click listener */
        root.setOnClickListener {
            listener?.get()?.onCardClick()
        }

        /* Specialists list */
        specialistsAdapter = SpecialistAdapter()
        with(binding.orderCardSpecialists) {
            adapter = specialistsAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The drawing-order callback decides which of the overlapping children is drawn on
            // top.
            setChildDrawingOrderCallback(ChildDrawingOrder.INSTANCE)
            addItemDecoration(SpacingItemDecoration(specialistsOverlap))
        }
    }

    fun bindActions(
        showReview: Boolean,
        reviewButtonType: ReviewButtonType,
        reviewButtonText: String?,
        showRepeat: Boolean,
        repeatButtonText: String?,
    ) {
        // listOfNotNull drops disabled buttons, so the list holds zero, one or two items in
        // review-then-repeat order; with showReview false and showRepeat true it holds only the
        // repeat item.
        val actions = listOfNotNull(
            if (showReview) {
                ActionItem(
                    tag = ACTION_REVIEW_TAG,
                    text = reviewButtonText,
                    iconRes = reviewButtonType.iconRes,
                )
            } else null,
            if (showRepeat) {
                ActionItem(
                    tag = ACTION_REPEAT_TAG,
                    text = repeatButtonText,
                    iconRes = R.drawable.ds_reorder_15_m,
                )
            } else null
        )

        // The actions group is hidden when no button is shown.
        binding.orderCardActionsGroup.visibility = if (actions.isNotEmpty()) View.VISIBLE else View.GONE
        binding.orderCardActions.setActions(actions)

        // Handlers are registered after setActions, and both tags are registered whenever at least
        // one action exists, even if only one of them was shown.
        if (actions.isNotEmpty()) {
            binding.orderCardActions.setOnClickListenerByTag(ACTION_REVIEW_TAG) {
                listener?.get()?.onReviewClick()
            }
            binding.orderCardActions.setOnClickListenerByTag(ACTION_REPEAT_TAG) {
                listener?.get()?.onRepeatClick()
            }
        }
    }

    fun setNotificationsCount(
        showNotifications: Boolean,
        notificationsCount: Int,
    ) {
        // The text is set even while hidden, and a count of 0 still shows "0" when
        // showNotifications is true.
        binding.orderCardNotificationsText.text = notificationsCount.toString()
        binding.orderCardNotificationsGroup.visibility = if (showNotifications) View.VISIBLE else View.GONE
    }

    fun setSpecialists(specialists: List<OrderCardSpecialistListItem>) {
        // An empty list hides the RecyclerView, and submitting it still clears the adapter's
        // previous items.
        binding.orderCardSpecialists.visibility = if (specialists.isNotEmpty()) View.VISIBLE else View.GONE
        specialistsAdapter.submitList(specialists)
    }

    fun setTitle(title: String) {
        binding.orderCardTitle.text = title
    }

    companion object{
        /**
         * These tags link each ActionItem to its click handler in bindActions.
         */
        private const val ACTION_REVIEW_TAG = "review_action_tag"
        private const val ACTION_REPEAT_TAG = "repeat_action_tag"
    }

    /**
     * Implemented by the card's host; each callback is invoked from a click handler through the
     * weak listener.
     */
    interface OrderCardListener {
        fun onCardClick()
        fun onReviewClick()
        fun onRepeatClick()
    }
}
