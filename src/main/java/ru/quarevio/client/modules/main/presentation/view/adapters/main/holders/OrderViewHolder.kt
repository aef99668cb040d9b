/*
 * Binds one order summary onto a card layout and sends its taps to an OrderActionListener. Each
 * child view is found with findViewById only on first use and is then cached for the life of the
 * holder. The static bindOrder fills the date, service name and comment, status, review and open
 * buttons, new-events badge, an executor-avatar strip and the repeat-order area from one
 * OrderDetails2. Click listeners and the profile container are reset or cleared on every call, so
 * one holder can be bound again to another order.
 */
package ru.quarevio.client.modules.main.presentation.view.adapters.main.holders

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import ru.quarevio.ExecutorAvatarsHolder
import ru.quarevio.ExecutorAvatarsView
import ru.quarevio.ImageTransformation
import ru.quarevio.OrderDetails2
import ru.quarevio.OrderViewModel2
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R
import ru.quarevio.client.views.viper.newevents.NewEventsView
import ru.quarevio.inflate
import ru.quarevio.loadImage
import ru.quarevio.setVisible

/**
 * Wraps an inflated order item view. Callers bind data through the companion's bindOrder and not
 * through instance methods.
 */
class OrderViewHolder(
    val itemView: View,
    private val listener: OrderActionListener,
    private val avatarsHolder: ExecutorAvatarsHolder
) {

    interface OrderActionListener {

        fun onOpenOrder(orderId: String)

        fun onOpenReview(url: String)

        fun onReviewClick(orderId: String, isReviewAllowed: Boolean)

        fun onProfileClick(profileId: String, index: Int, isProfileActive: Boolean)
    }

    /**
     * Each lazy field calls findViewById on its first .value and keeps the result, so the view is
     * looked up at most once per holder.
     */
    private val cardView: Lazy<CardView> = lazy {
        itemView.findViewById(R.id.item_order_card_view)
    }
    private val orderDateView: Lazy<CustomTextView> = lazy {
        itemView.findViewById(R.id.tv_order_date)
    }
    private val newEventsView: Lazy<NewEventsView> = lazy {
        itemView.findViewById(R.id.nev_new_messages)
    }
    private val orderStatusView: Lazy<CustomTextView> = lazy {
        itemView.findViewById(R.id.tv_order_status)
    }
    private val orderPserviceNameView: Lazy<CustomTextView> = lazy {
        itemView.findViewById(R.id.tv_pservice_name)
    }
    private val orderPserviceCommentView: Lazy<CustomTextView> = lazy {
        itemView.findViewById(R.id.tv_pservice_comment)
    }
    private val containerProfiles: Lazy<LinearLayout> = lazy {
        itemView.findViewById(R.id.container_providers)
    }
    private val openButton: Lazy<CustomTextView> = lazy {
        itemView.findViewById(R.id.btn_open)
    }
    private val reviewButton: Lazy<CustomTextView> = lazy {
        itemView.findViewById(R.id.btn_review)
    }
    private val dividerView: Lazy<View> = lazy {
        itemView.findViewById(R.id.v_divider)
    }
    private val repeatOrderStubView: Lazy<ViewStub> = lazy {
        itemView.findViewById(R.id.item_order_repeat_group)
    }
    private val repeatOrderGroup: Lazy<View> = lazy {
        itemView.findViewById(R.id.view_repeat_order_background)
    }

    companion object {

        /**
         * Order ID, date and other values are captured per call, so each rebind replaces the click
         * lambdas with ones for the new order.
         */
        fun bindOrder(holder: OrderViewHolder, order: OrderDetails2) = with(holder) {
            val context = itemView.context

            // Order is fully clickable
            cardView.value.setOnClickListener {
                listener.onOpenOrder(orderId = order.id)
            }

            orderDateView.value.text = order.date

            orderPserviceNameView.value.setVisible(order.isPserviceNameVisible)
            orderPserviceNameView.value.text = order.pserviceName

            orderPserviceCommentView.value.setVisible(order.isPserviceCommentVisible)
            orderPserviceCommentView.value.text = order.pserviceComment

            // A literal status text wins over textRes. If both are null, the status view gets null
            // text.
            val orderStatusColor = ContextCompat.getColor(context, order.statusColorRes)
            val orderStatus = order.status
            orderStatusView.value.text = orderStatus.text
                ?: orderStatus.textRes?.let { context.getString(it) }
            orderStatusView.value.setTextColor(orderStatusColor)

            // getOrderStatusView returns the review button. Its listener is cleared before the
            // optional reset, so a rebound holder without reviewUrl does not keep opening the
            // previous order's review.
            getOrderStatusView().text = order.reviewButtonTextRes?.let { context.getString(it) }
            getOrderStatusView().setVisible(order.isReviewButtonVisible)
            getOrderStatusView().setOnClickListener(null)
            order.reviewUrl?.let { url ->
                getOrderStatusView().setOnClickListener {
                    listener.onOpenReview(url)
                }
            }

            openButton.value.setOnClickListener {
                listener.onOpenOrder(orderId = order.id)
            }

            // When the order is not both active and actionable, the open button and divider are
            // hidden. The review button is then hidden even if isReviewButtonVisible is true.
            val isReviewAllowed = order.isActive && order.hasActions
            openButton.value.setVisible(isReviewAllowed)
            dividerView.value.setVisible(isReviewAllowed)
            getNewEventsView().setVisible(isReviewAllowed)
            if (isReviewAllowed.not()) {
                getOrderStatusView().setVisible(false)
            }

            // The unread count is passed to the badge wrapped in an OrderViewModel2.
            getNewEventsView().setVisible(order.isNewEventsVisible)
            getNewEventsView().setViewModel(OrderViewModel2(count = order.newEventsCount))

            containerProfiles.value.setVisible(order.profiles.isNotEmpty())
            // The container is emptied on every bind. Without this, rebinding would stack a second
            // avatar strip under the first.
            containerProfiles.value.removeAllViews()

            // Specs
            when (order.profiles.isNotEmpty()) {
                true -> {
                    val executorsView = ExecutorAvatarsView(context)

                    // With more than three executors only two avatars are shown, the rest as a counter
                    val (profiles, remainder) = if (order.profiles.size > 3) {
                        order.profiles.subList(0, 2) to order.profiles.size - 2
                    } else {
                        order.profiles to 0
                    }

                    executorsView.binding.avatarsContainer.removeAllViews()
                    profiles.map { profile ->
                        profile to executorsView.binding.avatarsContainer
                            .inflate(R.layout.item_order_short_executor_avatar)
                    }.forEach { (profile, avatarView) ->
                        val avatarImage = avatarView.findViewById<ImageView>(R.id.executor_iv_avatar)
                        // Every avatar except the last gets a right margin, and the last gets one
                        // too when a counter follows, so spacing falls only between items. The
                        // check uses equality, so a profile equal to the last one also gets no
                        // margin.
                        if (profile != profiles.last() || remainder > 0) {
                            val margin = executorsView.resources
                                .getDimensionPixelSize(R.dimen.tiny_padding)
                            (avatarView.layoutParams as LinearLayout.LayoutParams)
                                .setMargins(0, 0, margin, 0)
                        }
                        // People get a placeholder chosen by their type, and other profiles get
                        // the organisation placeholder. Images are loaded with a rounded
                        // transformation of radius 6.
                        avatarImage.loadImage(
                            profile.avatarUrl,
                            if (profile.isPerson) profile.type.getPlaceholderRes() else R.drawable.ic_no_photo_org,
                            listOf(ImageTransformation.Rounded(6))
                        )
                        executorsView.binding.avatarsContainer.addView(avatarView)
                    }

                    if (remainder > 0) {
                        // The counter reuses the avatar layout and only switches on its remainder
                        // text view.
                        val remainderView = executorsView.binding.avatarsContainer
                            .inflate(R.layout.item_order_short_executor_avatar)
                        val remainderText = remainderView.findViewById<TextView>(R.id.executor_tv_remainder)
                        remainderText.setVisible(true)
                        remainderText.text = "+$remainder"
                        executorsView.binding.avatarsContainer.addView(remainderView)
                    }

                    // This counts displayed profiles. Because more than three are cut to two, the
                    // single-executor layout appears only when the order has exactly one profile.
                    val isSingle = profiles.size == 1
                    executorsView.binding.singleExecutorGroup.setVisible(isSingle)
                    executorsView.binding.executorsSpecsView.setVisible(!isSingle)
                    if (isSingle) {
                        val profile = profiles.first()
                        executorsView.binding.executorNameView.text = profile.name
                        executorsView.binding.executorSpecView.text =
                            executorsView.context.getString(R.string.main_order_selected_spec)
                    } else {
                        executorsView.binding.executorsSpecsView.text =
                            executorsView.context.getString(R.string.main_order_selected_specs)
                    }

                    // This is the same container that was cleared above, reached through its
                    // accessor.
                    getContainerProfiles().addView(executorsView)
                }
                else -> Unit
            }

            // The stub's visibility is set before repeatOrderGroup is first read, and that group's
            // view is only looked up on that first access. When repeat is unavailable the old
            // group listener is not cleared, but the hidden area is not shown.
            repeatOrderStubView.value.setVisible(order.isRepeatAvailable)
            if (order.isRepeatAvailable) {
                repeatOrderGroup.value.setOnClickListener {
                    listener.onOpenOrder(orderId = order.id)
                }
            }
        }
    }

    /**
     * Each public accessor forces the lazy lookup of its field and returns the cached view.
     */
    fun getNewEventsView(): NewEventsView = newEventsView.value

    fun getOrderStatusView(): CustomTextView = reviewButton.value

    fun getContainerProfiles(): LinearLayout = containerProfiles.value
}
