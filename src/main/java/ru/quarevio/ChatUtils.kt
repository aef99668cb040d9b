package ru.quarevio

import org.json.JSONObject
import ru.quarevio.client.R
import ru.quarevio.client.repositories.orders.data.OrderStatus

object ChatUtils {
    /** The string under [key], or null when it is absent or JSON null. */
    fun getStringOrNull(json: JSONObject, key: String): String? =
        if (json.isNull(key)) null else json.optString(key)

    /** The icon beside an order's status: shown to specialists, paused, or closed. */
    fun statusIconRes(status: OrderStatus, isPublishing: Boolean): Int? = when {
        status.isCompleted() -> R.drawable.ds_close_17_l
        isPublishing -> R.drawable.ds_play_17_l
        status.isInProgress() -> R.drawable.ds_pause_17_l
        else -> null
    }
}
