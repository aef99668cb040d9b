/*
 * Adapts a diffed list of ResponsesItem values into one RecyclerView, picking a holder class from
 * each item's view type. Each item's viewType feeds getItemViewType, and onCreateViewHolder maps
 * it back to a ResponsesItem.Type to build the holder. At bind time each holder receives the
 * shared placeholder listener and then its item. Holders are released when they leave the window,
 * when they are recycled and when the adapter is detached.
 */
package ru.quarevio.client.modules.responses.presentation.view

import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import ru.quarevio.BaseResponseViewHolder
import ru.quarevio.CompleteWizardViewHolder
import ru.quarevio.CreateOrderPlaceholderViewHolder
import ru.quarevio.CrossSellViewHolder
import ru.quarevio.EmptyStateViewHolder
import ru.quarevio.GoToListingViewHolder
import ru.quarevio.OrderHidePlaceholderViewHolder
import ru.quarevio.OrderNotStartedPlaceholderViewHolder
import ru.quarevio.OrderPublishedPlaceholderViewHolder
import ru.quarevio.PlaceholderView
import ru.quarevio.PresetPlaceholderHolder
import ru.quarevio.PresetViewHolder
import ru.quarevio.PromotionalProfileViewHolder
import ru.quarevio.PromotionalTitleViewHolder
import ru.quarevio.ResponseViewHolder
import ru.quarevio.ResponsesDiffCallback
import ru.quarevio.ResponsesEventHandler
import ru.quarevio.ResponsesPlaceholderViewHolder
import ru.quarevio.ShowMoreViewHolder
import ru.quarevio.SupportResponseViewHolder
import ru.quarevio.client.modules.responses.data.ResponsesItem

/**
 * ListAdapter computes list changes with the given ResponsesDiffCallback, so callers submit whole
 * lists instead of notifying positions by hand.
 */
class ResponsesRecyclerAdapter(
  diffCallback: ResponsesDiffCallback,
  private val eventHandler: ResponsesEventHandler
) : ListAdapter<ResponsesItem, RecyclerView.ViewHolder>(diffCallback) {

  /**
   * Handed to every holder on each bind, so a new value reaches holders only as they are bound
   * again; a null value is passed through unchanged.
   */
  var listener: WeakReference<PlaceholderView>? = null

  override fun getItemViewType(position: Int): Int {
    // The item decides its own view type, and onCreateViewHolder must map that same int back
    // through Type.of.
    return getItem(position).viewType
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Every holder is cast to BaseResponseViewHolder; a holder of any other class would throw
    // ClassCastException here.
    val vh = holder as BaseResponseViewHolder
    val item = getItem(position)
    // The listener is set before bind, so bind can already use it.
    vh.setListener(listener)
    vh.bind(item)
    vh.item = item
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // The when has no else branch, so each value Type.of can return needs its own branch here.
    return when (ResponsesItem.Type.of(viewType)) {
      ResponsesItem.Type.RESPONSE -> {
        ResponseViewHolder.create(parent)
      }
      ResponsesItem.Type.RESPONSE_SUPPORT -> {
        SupportResponseViewHolder.create(parent)
      }
      ResponsesItem.Type.GO_TO_LISTING -> {
        GoToListingViewHolder.create(parent)
      }
      ResponsesItem.Type.RESPONSES_PLACEHOLDER -> {
        ResponsesPlaceholderViewHolder.create(parent)
      }
      ResponsesItem.Type.COMPLETE_WIZARD -> {
        CompleteWizardViewHolder.create(parent)
      }
      ResponsesItem.Type.EMPTY_STATE -> {
        EmptyStateViewHolder.create(parent)
      }
      ResponsesItem.Type.SHOW_MORE_BTN -> {
        ShowMoreViewHolder.create(parent)
      }
      ResponsesItem.Type.PROMOTIONAL_TITLE -> {
        PromotionalTitleViewHolder.create(parent)
      }
      ResponsesItem.Type.PROMOTIONAL_PROFILE -> {
        PromotionalProfileViewHolder.create(parent)
      }
      ResponsesItem.Type.CROSS_SELL -> {
        CrossSellViewHolder.create(parent)
      }
      ResponsesItem.Type.PRESET -> {
        PresetViewHolder.create(parent)
      }
      ResponsesItem.Type.PRESET_PLACEHOLDER -> {
        PresetPlaceholderHolder.create(parent)
      }
      ResponsesItem.Type.ORDER_PUBLISHED_PLACEHOLDER -> {
        OrderPublishedPlaceholderViewHolder.create(parent)
      }
      ResponsesItem.Type.ORDER_HIDE_PLACEHOLDER -> {
        OrderHidePlaceholderViewHolder.create(parent)
      }
      ResponsesItem.Type.ORDER_NOT_STARTED_PLACEHOLDER -> {
        OrderNotStartedPlaceholderViewHolder.create(parent)
      }
      ResponsesItem.Type.CREATE_ORDER_PLACEHOLDER -> {
        CreateOrderPlaceholderViewHolder.create(parent)
      }
    }
  }

  // Releases every response view holder still attached to the list.
  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    // The safe cast turns holders of other classes into null, and mapNotNull drops them, so only
    // BaseResponseViewHolder instances are released.
    recyclerView
      .children
      .mapNotNull { recyclerView.getChildViewHolder(it) as? BaseResponseViewHolder }
      .forEach { it.release() }
  }

  /**
   * A holder can be released here and then again in onViewRecycled, so release may run more than
   * once on the same holder.
   */
  override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    (holder as BaseResponseViewHolder).release()
  }

  /**
   * A recycled holder may be bound again later, and onBindViewHolder then sets its listener and
   * item anew.
   */
  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    (holder as BaseResponseViewHolder).release()
  }

}
