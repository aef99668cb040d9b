/*
 * Lists the actions that can be offered on an order, each tied to a string id, an icon drawable
 * and a label string; STOP and START responses form an opposite pair.
 */
package ru.quarevio.client.modules.order.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.quarevio.client.R

/**
 * The id text is the constant's own name, so it does not change if the constants are reordered;
 * icon and label are Android resource ids.
 */
enum class OrderAction(val id: String, @DrawableRes val icon: Int, @StringRes val label: Int) {
    ORDER_DETAILS(
        "ORDER_DETAILS",
        R.drawable.ds_edit_block_17_l,
        R.string.order_toolbar_action_details,
    ),
    ORDER_STOP_RESPONSES(
        "ORDER_STOP_RESPONSES",
        R.drawable.ds_pause_17_l,
        R.string.order_toolbar_action_stop_responses,
    ),
    ORDER_START_RESPONSES(
        "ORDER_START_RESPONSES",
        R.drawable.ds_play_17_l,
        R.string.order_toolbar_action_start_responses,
    ),
    ORDER_CANCEL(
        "ORDER_CANCEL",
        R.drawable.ds_close_17_l,
        R.string.order_toolbar_action_cancel,
    ),
    ORDER_REPEAT(
        "ORDER_REPEAT",
        R.drawable.ds_repeat_17_l,
        R.string.order_toolbar_action_repeat_order,
    ),
    SUPPORT_CHAT("SUPPORT_CHAT", R.drawable.ds_support_circle_17_l, R.string.order_toolbar_action_support);

    companion object
}
