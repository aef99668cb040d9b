/*
 * Turns a list of ResponsesItem values into RecyclerView rows, with one row layout per item type.
 * ListAdapter holds the current list and uses the supplied diff callback to decide which positions
 * change when a new list is submitted. For each position, getItemViewType reports the item's
 * viewType. onCreateViewHolder maps that number back to a ResponsesItem.Type, inflates the
 * matching layout and wraps the looked-up child views in a binding and a holder. onBindViewHolder
 * then gives the holder the shared listener reference before handing it the item. Every holder is
 * handled as a BaseResponsesViewHolder, and listenerRef is the one piece of state shared across
 * all binds.
 */
package ru.quarevio.client.features.responses.adapters.core

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.children
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import ru.quarevio.BaseResponsesViewHolder
import ru.quarevio.CanceledPlaceholderBinding
import ru.quarevio.CanceledPlaceholderHolder
import ru.quarevio.CrossSellBinding
import ru.quarevio.CrossSellHolder
import ru.quarevio.EmptyStateBinding
import ru.quarevio.EmptyStateHolder
import ru.quarevio.GoToListingBinding
import ru.quarevio.GoToListingHolder
import ru.quarevio.HidePlaceholderBinding
import ru.quarevio.HidePlaceholderHolder
import ru.quarevio.MachineryEmptySpaceBinding
import ru.quarevio.MachineryEmptySpaceHolder
import ru.quarevio.MachineryListingBlock
import ru.quarevio.MachineryListingBlockBinding
import ru.quarevio.MachineryPlaceholderBinding
import ru.quarevio.MachineryPlaceholderHolder
import ru.quarevio.MachineryViewsBinding
import ru.quarevio.MachineryViewsHolder
import ru.quarevio.NotStartedPlaceholderBinding
import ru.quarevio.NotStartedPlaceholderHolder
import ru.quarevio.PlaceholderBinding
import ru.quarevio.PlaceholderHolder
import ru.quarevio.PresetBinding
import ru.quarevio.PresetHolder
import ru.quarevio.PresetPlaceholderV3Binding
import ru.quarevio.PresetPlaceholderBinding
import ru.quarevio.PresetV3Binding
import ru.quarevio.PresetV3Holder
import ru.quarevio.PublishedPlaceholderBinding
import ru.quarevio.PublishedPlaceholderHolder
import ru.quarevio.RequestAdditionalResponsesBinding
import ru.quarevio.RequestAdditionalResponsesHolder
import ru.quarevio.ResponseBinding
import ru.quarevio.ResponseHolder
import ru.quarevio.ResponsesActions
import ru.quarevio.ResponsesDiffCallback
import ru.quarevio.ResponsesListener
import ru.quarevio.ShowMoreButtonBinding
import ru.quarevio.ShowMoreButtonHolder
import ru.quarevio.SpecialistBannedBinding
import ru.quarevio.SpecialistBannedHolder
import ru.quarevio.SupportBinding
import ru.quarevio.SupportHolder
import ru.quarevio.TitleSubtitleBlockBinding
import ru.quarevio.TitleSubtitleBlockHolder
import ru.quarevio.ViewBindingInflater
import ru.quarevio.inflaterFor
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.GroupCounterAnimatedView
import ru.quarevio.client.core.designsystem.ProfileAvatarsAnimatedView
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.core.designsystem.button.MButton
import ru.quarevio.client.core.designsystem.text.HeadlineTextView
import ru.quarevio.client.core.designsystem.text.LBoldTextView
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView
import ru.quarevio.client.core.designsystem.text.SRegularTextView
import ru.quarevio.client.core.designsystem.text.SmallCapsTextView
import ru.quarevio.client.core.designsystem.text.XSBoldTextView
import ru.quarevio.client.core.view.CustomTextView
import ru.quarevio.client.core.view.LoadButtonViewVeryOld
import ru.quarevio.client.features.responses.adapters.core.holders.PresetPlaceholderHolder
import ru.quarevio.client.features.responses.adapters.core.holders.PresetPlaceholderV3Holder
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import ru.quarevio.client.repositories.dictionaries.view.LexicalTextView

/**
 * A ListAdapter over ResponsesItem whose holder type is the plain RecyclerView.ViewHolder, so each
 * callback below does its own cast to BaseResponsesViewHolder. The diff callback goes straight to
 * ListAdapter, and actions is kept as a private property.
 */
internal class ResponsesRecyclerAdapter(
    diffCallback: ResponsesDiffCallback,
    private val actions: ResponsesActions
) : ListAdapter<ResponsesItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Nullable, and held weakly, so the adapter does not keep the listener alive. It is passed to
     * a holder only in onBindViewHolder. A new value therefore reaches rows already on screen only
     * when those rows are bound again.
     */
    var listenerRef: WeakReference<ResponsesListener>? = null

    /**
     * Binds in a fixed order. The listener reference is attached first, so whatever bindItem sets
     * up can already reach it. currentItem is written last, so while bindItem runs, a reused
     * holder still reports the item it showed before. The cast throws ClassCastException for any
     * holder not derived from BaseResponsesViewHolder, and onCreateViewHolder below is where this
     * adapter's holders come from.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as BaseResponsesViewHolder
        // Reads from the list ListAdapter currently holds. RecyclerView only passes positions
        // below the adapter's item count, so the lookup stays in range.
        val item = getItem(position)
        h.attachListener(listenerRef)
        h.bindItem(item)
        h.currentItem = item
    }

    /**
     * The number from getItemViewType is turned back into a Type. The when has no else branch, so
     * it must cover every value that fromViewType can return. Each branch inflates its layout with
     * attachToRoot false, because RecyclerView attaches the row itself. Children are looked up by
     * id with requireChild, which throws NullPointerException naming the missing resource. The
     * inflated root is cast to the class the binding takes, which throws ClassCastException if the
     * layout's root element differs. Lookups whose result is not kept still make creation fail
     * early when that view is absent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ResponsesItem.Type.fromViewType(viewType)) {
            ResponsesItem.Type.RESPONSE_SPECIALIST -> {
                val view = parent.inflaterFor().inflate(R.layout.responses_item_response, parent, false)
                // Children are read in the order they are declared, not the order ResponseBinding
                // takes them; the constructor call below reorders them.
                val appointedBadge = view.requireChild<ImageView>(R.id.item_response_appointed_badge)
                val avatar = view.requireChild<ImageView>(R.id.item_response_avatar)
                val badgeValue = view.requireChild<SRegularTextView>(R.id.item_response_badge_value)
                val root = view as ConstraintLayout
                val message = view.requireChild<MRegularTextView>(R.id.item_response_message)
                val name = view.requireChild<LBoldTextView>(R.id.item_response_name)
                val online = view.requireChild<ImageView>(R.id.item_response_online)
                val ratingIcon = view.requireChild<ImageView>(R.id.item_response_rating_icon)
                val unreadCount = view.requireChild<XSBoldTextView>(R.id.item_response_unread_messages_count)
                // Ten arguments: the same ConstraintLayout root in the first and fifth positions,
                // around the eight looked-up children.
                ResponseHolder(
                    ResponseBinding(
                        root, appointedBadge, avatar, badgeValue, root, message, name, online, ratingIcon,
                        unreadCount
                    )
                )
            }
            ResponsesItem.Type.RESPONSE_SUPPORT -> {
                val view = parent.inflaterFor().inflate(R.layout.responses_item_support, parent, false)
                // Looked up for presence only; SupportBinding does not receive the avatar.
                view.requireChild<ImageView>(R.id.item_response_support_avatar)
                val message = view.requireChild<MRegularTextView>(R.id.item_response_support_message)
                val title = view.requireChild<LBoldTextView>(R.id.item_response_support_title)
                val unreadCount = view.requireChild<XSBoldTextView>(R.id.item_response_support_unread_messages_count)
                val root = view as ConstraintLayout
                // As with ResponseBinding, the root is passed twice, here in the first and last
                // positions.
                SupportHolder(SupportBinding(root, message, title, unreadCount, root))
            }
            ResponsesItem.Type.RESPONSE_SPECIALIST_BANNED -> {
                // Follows the same shape as the support row: avatar, name and unread count go into
                // the binding, and the label is only checked.
                val view = parent.inflaterFor().inflate(R.layout.responses_item_specialist_banned, parent, false)
                val avatar = view.requireChild<ImageView>(R.id.item_response_specialist_banned_avatar)
                view.requireChild<MRegularTextView>(R.id.item_response_specialist_banned_label)
                val name = view.requireChild<LBoldTextView>(R.id.item_response_specialist_banned_name)
                val unreadCount = view.requireChild<XSBoldTextView>(R.id.item_response_support_unread_messages_count)
                val root = view as ConstraintLayout
                SpecialistBannedHolder(SpecialistBannedBinding(root, avatar, name, unreadCount, root))
            }
            ResponsesItem.Type.LISTING_BUTTON -> {
                // The binding gets only the root. The plus icon and the label are looked up solely
                // to confirm the layout contains them.
                val view = parent.inflaterFor().inflate(R.layout.responses_item_go_to_listing, parent, false)
                val root = view as ConstraintLayout
                view.requireChild<ImageView>(R.id.iv_red_plus)
                view.requireChild<LBoldTextView>(R.id.tv_choose)
                GoToListingHolder(GoToListingBinding(root))
            }
            ResponsesItem.Type.RESPONSES_PLACEHOLDER -> {
                // Root-only binding; the image is checked for presence only.
                val view = parent.inflaterFor().inflate(R.layout.responses_item_placeholder, parent, false)
                view.requireChild<ImageView>(R.id.placeholder_male_for_order)
                val root = view as ConstraintLayout
                PlaceholderHolder(PlaceholderBinding(root))
            }
            ResponsesItem.Type.EMPTY_STATE -> {
                // Unlike most rows, this layout's root is a LinearLayout, and both text views are
                // checked but not kept.
                val view = parent.inflaterFor().inflate(R.layout.responses_item_empty_state, parent, false)
                view.requireChild<CustomTextView>(R.id.responses_messages_hint)
                view.requireChild<LexicalTextView>(R.id.responses_specialists_watch_order)
                val root = view as LinearLayout
                EmptyStateHolder(EmptyStateBinding(root))
            }
            ResponsesItem.Type.SHOW_MORE -> {
                // The root here is a FrameLayout wrapping the load button, and only the root
                // reaches the binding.
                val view = parent.inflaterFor().inflate(R.layout.responses_item_show_more_btn, parent, false)
                view.requireChild<LoadButtonViewVeryOld>(R.id.lbv_show_more)
                val root = view as FrameLayout
                ShowMoreButtonHolder(ShowMoreButtonBinding(root))
            }
            ResponsesItem.Type.CROSS_SELL -> {
                val view = parent.inflaterFor().inflate(R.layout.responses_item_cross_sell, parent, false)
                // A nested RecyclerView inside this row. Each holder of this type gets its own
                // instance, found in its own inflated view.
                val recycler = view.requireChild<RecyclerView>(R.id.responses_cross_sell_recycler)
                val root = view as FrameLayout
                CrossSellHolder(CrossSellBinding(root, recycler))
            }
            ResponsesItem.Type.PRESET -> {
                // Twelve constructor arguments. The left and right blocks are ConstraintLayout
                // Group helpers, which set the visibility of the views they reference as one unit.
                // The open button is checked but not passed on.
                val view = parent.inflaterFor().inflate(R.layout.responses_item_preset, parent, false)
                val background = view.requireChild<View>(R.id.background_view)
                val root = view as ConstraintLayout
                val badgeTitle = view.requireChild<CustomTextView>(R.id.item_preset_badge_title)
                val description = view.requireChild<CustomTextView>(R.id.item_preset_description_view)
                val divider = view.requireChild<View>(R.id.item_preset_divider)
                val title = view.requireChild<CustomTextView>(R.id.item_preset_title_view)
                val leftBlock = view.requireChild<Group>(R.id.left_block)
                val leftTitle = view.requireChild<CustomTextView>(R.id.left_block_title_view)
                val leftValue = view.requireChild<CustomTextView>(R.id.left_block_value_view)
                view.requireChild<ImageView>(R.id.open_button)
                val rightBlock = view.requireChild<Group>(R.id.right_block)
                val rightTitle = view.requireChild<CustomTextView>(R.id.right_block_title_view)
                val rightValue = view.requireChild<CustomTextView>(R.id.right_block_value_view)
                PresetHolder(
                    PresetBinding(
                        root, background, badgeTitle, description, divider, title, leftBlock, leftTitle,
                        leftValue, rightBlock, rightTitle, rightValue
                    )
                )
            }
            ResponsesItem.Type.PRESET_PLACEHOLDER -> {
                // The holder for this type, like the v3 one below, comes from the local holders
                // package rather than ru.quarevio. The image is checked only, while subtitle and
                // title go into the binding.
                val view = parent.inflaterFor().inflate(R.layout.responses_item_preset_placeholder, parent, false)
                view.requireChild<ImageView>(R.id.item_order_preset_placeholder_image)
                val subtitle = view.requireChild<MBoldTextView>(R.id.item_order_preset_placeholder_subtitle)
                val title = view.requireChild<HeadlineTextView>(R.id.item_order_preset_placeholder_title)
                val root = view as ConstraintLayout
                PresetPlaceholderHolder(PresetPlaceholderBinding(root, subtitle, title))
            }
            ResponsesItem.Type.PRESET_V3 -> {
                // The root is a CardView, and all five looked-up children, including the badge
                // icon, are passed to the binding.
                val view = parent.inflaterFor().inflate(R.layout.responses_item_preset_v3, parent, false)
                val badge = view.requireChild<SmallCapsTextView>(R.id.responses_preset_v3_badge)
                val badgeIcon = view.requireChild<ImageView>(R.id.responses_preset_v3_badge_icon)
                val description = view.requireChild<MRegularTextView>(R.id.responses_preset_v3_description)
                val subtitle = view.requireChild<MRegularTextView>(R.id.responses_preset_v3_subtitle)
                val title = view.requireChild<HeadlineTextView>(R.id.responses_preset_v3_title)
                val root = view as CardView
                PresetV3Holder(PresetV3Binding(root, badge, badgeIcon, description, subtitle, title))
            }
            ResponsesItem.Type.PRESET_PLACEHOLDER_V3 -> {
                // Both LButton children, cancel and help, are handed to the binding along with
                // subtitle and title; the image is checked only.
                val view = parent.inflaterFor().inflate(R.layout.responses_item_preset_placeholder_v3, parent, false)
                val cancelPreset = view.requireChild<LButton>(R.id.responses_preset_placeholder_v3_cancel_preset)
                val help = view.requireChild<LButton>(R.id.responses_preset_placeholder_v3_help)
                view.requireChild<ImageView>(R.id.responses_preset_placeholder_v3_image)
                val subtitle = view.requireChild<MBoldTextView>(R.id.responses_preset_placeholder_v3_subtitle)
                val title = view.requireChild<HeadlineTextView>(R.id.responses_preset_placeholder_v3_title)
                val root = view as ConstraintLayout
                PresetPlaceholderV3Holder(PresetPlaceholderV3Binding(root, cancelPreset, help, subtitle, title))
            }
            ResponsesItem.Type.ORDER_PUBLISHED_PLACEHOLDER -> {
                // Of the five children looked up, only the subtitle container is kept. The image,
                // subtitle text, subtitle icon and title serve as presence checks.
                val view = parent.inflaterFor()
                    .inflate(R.layout.responses_item_order_published_placeholder, parent, false)
                view.requireChild<ImageView>(R.id.item_order_published_placeholder_image)
                view.requireChild<MBoldTextView>(R.id.item_order_published_placeholder_subtitle)
                val subtitleContainer =
                    view.requireChild<LinearLayout>(R.id.item_order_published_placeholder_subtitle_container)
                view.requireChild<ImageView>(R.id.item_order_published_placeholder_subtitle_icon)
                view.requireChild<HeadlineTextView>(R.id.item_order_published_placeholder_title)
                val root = view as ConstraintLayout
                PublishedPlaceholderHolder(PublishedPlaceholderBinding(root, subtitleContainer))
            }
            ResponsesItem.Type.ORDER_HIDE_PLACEHOLDER -> {
                // Keeps the subtitle and the title container. The image, title text and title icon
                // are checked only.
                val view = parent.inflaterFor().inflate(R.layout.responses_item_order_hide_placeholder, parent, false)
                view.requireChild<ImageView>(R.id.item_order_hide_placeholder_image)
                val subtitle = view.requireChild<MBoldTextView>(R.id.item_order_hide_placeholder_subtitle)
                view.requireChild<HeadlineTextView>(R.id.item_order_hide_placeholder_title)
                val titleContainer = view.requireChild<LinearLayout>(R.id.item_order_hide_placeholder_title_container)
                view.requireChild<ImageView>(R.id.item_order_hide_placeholder_title_icon)
                val root = view as ConstraintLayout
                HidePlaceholderHolder(HidePlaceholderBinding(root, subtitle, titleContainer))
            }
            ResponsesItem.Type.ORDER_NOT_STARTED_PLACEHOLDER -> {
                // Three presence checks, then a binding built from the LinearLayout root alone.
                val view = parent.inflaterFor()
                    .inflate(R.layout.responses_item_order_not_started_placeholder, parent, false)
                view.requireChild<ImageView>(R.id.item_order_not_started_placeholder_image)
                view.requireChild<MBoldTextView>(R.id.item_order_not_started_placeholder_subtitle)
                view.requireChild<HeadlineTextView>(R.id.item_order_not_started_placeholder_title)
                val binding = NotStartedPlaceholderBinding(view as LinearLayout)
                NotStartedPlaceholderHolder(binding)
            }
            ResponsesItem.Type.ORDER_CANCELED_PLACEHOLDER -> {
                val view = parent.inflaterFor()
                    .inflate(R.layout.responses_item_order_canceled_placeholder, parent, false)
                // The root is cast before the children are looked up. A layout with the wrong root
                // type therefore fails with ClassCastException before any missing child is
                // reported.
                val root = view as LinearLayout
                view.requireChild<ImageView>(R.id.item_create_order_placeholder_image)
                view.requireChild<HeadlineTextView>(R.id.item_create_order_placeholder_title)
                val binding = CanceledPlaceholderBinding(root)
                CanceledPlaceholderHolder(binding)
            }
            ResponsesItem.Type.REQUEST_ADDITIONAL_RESPONSES -> {
                // The root is a CardView. The more button, round close button and message all go
                // into the binding.
                val view = parent.inflaterFor()
                    .inflate(R.layout.responses_item_request_additional_responses, parent, false)
                val moreButton = view.requireChild<MButton>(R.id.item_more_responses_button)
                val closeButton = view.requireChild<RoundButton>(R.id.item_more_responses_close_button)
                val message = view.requireChild<MRegularTextView>(R.id.item_more_responses_message)
                val binding = RequestAdditionalResponsesBinding(view as CardView, moreButton, closeButton, message)
                RequestAdditionalResponsesHolder(binding)
            }
            ResponsesItem.Type.MACHINERY_LISTING_BLOCK -> {
                // The ids icon, subtitle and title are generic, but findChildViewById only
                // searches under this row's inflated view. The same ids in other layouts cannot be
                // picked up by mistake.
                val view = parent.inflaterFor()
                    .inflate(R.layout.responses_item_machinery_listing_block, parent, false)
                val icon = view.requireChild<ImageView>(R.id.icon)
                val subtitle = view.requireChild<MRegularTextView>(R.id.subtitle)
                val title = view.requireChild<LBoldTextView>(R.id.title)
                val binding = MachineryListingBlockBinding(view as ConstraintLayout, icon, subtitle, title)
                MachineryListingBlock(binding)
            }
            ResponsesItem.Type.MACHINERY_EMPTY_SPACE -> {
                // The only branch that uses ViewBindingInflater instead of inflaterFor and
                // requireChild. No children are looked up, and the returned view goes straight
                // into the binding.
                val view = ViewBindingInflater.inflate(
                    parent, R.layout.responses_item_machinery_empty_space, parent, false, "rootView"
                )
                val binding = MachineryEmptySpaceBinding(view)
                MachineryEmptySpaceHolder(binding)
            }
            ResponsesItem.Type.MACHINERY_TITLE_SUBTITLE_BLOCK -> {
                // Reuses the generic subtitle and title ids from the listing block, but the root
                // here must be a LinearLayout, not a ConstraintLayout.
                val view = parent.inflaterFor()
                    .inflate(R.layout.responses_item_machinery_title_subtitle_block, parent, false)
                val subtitle = view.requireChild<MRegularTextView>(R.id.subtitle)
                val title = view.requireChild<LBoldTextView>(R.id.title)
                val binding = TitleSubtitleBlockBinding(view as LinearLayout, subtitle, title)
                TitleSubtitleBlockHolder(binding)
            }
            ResponsesItem.Type.MACHINERY_VIEWS -> {
                // Keeps all four children: the content Group, the animated avatars view, the
                // animated counter and its description.
                val view = parent.inflaterFor().inflate(R.layout.responses_item_machinery_views, parent, false)
                val contentGroup = view.requireChild<Group>(R.id.content_group)
                val avatars = view.requireChild<ProfileAvatarsAnimatedView>(R.id.profile_avatars)
                val viewsCount = view.requireChild<GroupCounterAnimatedView>(R.id.views_count)
                val viewsDescription = view.requireChild<MRegularTextView>(R.id.views_count_description)
                val binding = MachineryViewsBinding(
                    view as ConstraintLayout, contentGroup, avatars, viewsCount, viewsDescription
                )
                MachineryViewsHolder(binding)
            }
            ResponsesItem.Type.MACHINERY_PLACEHOLDER -> {
                // All three children are presence checks, and the binding gets only the
                // ConstraintLayout root.
                val view = parent.inflaterFor().inflate(R.layout.responses_item_machinery_placeholder, parent, false)
                view.requireChild<ImageView>(R.id.placeholder_image)
                view.requireChild<MRegularTextView>(R.id.placeholder_subtitle)
                view.requireChild<HeadlineTextView>(R.id.placeholder_title)
                val binding = MachineryPlaceholderBinding(view as ConstraintLayout)
                MachineryPlaceholderHolder(binding)
            }
        }
    }

    /**
     * The cast is the whole body. It throws ClassCastException for a holder of another type and
     * otherwise leaves the holder as it is.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        holder as BaseResponsesViewHolder
    }

    /**
     * Like the detach callback, the body is only a cast, so a recycled holder is not touched here
     * beyond the type check.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as BaseResponsesViewHolder
    }

    /**
     * Uses a safe cast, unlike the other callbacks. A child whose holder is of another type is
     * dropped by mapNotNull instead of throwing.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Walks the holders of all children still attached to the list.
        recyclerView.children
            .mapNotNull { recyclerView.getChildViewHolder(it) as? BaseResponsesViewHolder }
            .forEach { _ -> }
    }

    /**
     * The returned number must map back through ResponsesItem.Type.fromViewType to the item's own
     * Type. Otherwise onCreateViewHolder would build a row for one type and onBindViewHolder would
     * hand it an item of another.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    /** Finds a required child of an inflated item layout or fails with its resource name. */
    private inline fun <reified T : View> View.requireChild(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
}
