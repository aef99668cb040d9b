/*
 * Turns the settings response text into a NotificationSettings value, reading it with org.json, so
 * a missing required key or a wrong type throws JSONException. Only ClientUser responses are
 * accepted. The contact fields and the marketing block are required, while transactional,
 * subscriptions and SMS times fall back to false or null.
 */
package ru.quarevio.client.features.settings.domain.commands

import org.json.JSONException
import org.json.JSONObject
import ru.quarevio.DateTimeFormats
import ru.quarevio.NotificationSettings
import ru.quarevio.client.features.settings.data.NotificationSettingsItem

internal object NotificationSettingsResponseHandler : Function1<String, NotificationSettings> {

    override fun invoke(response: String): NotificationSettings {
        val me: JSONObject = JSONObject(response).getJSONObject("me")
        val typename: String = me.getString("__typename")
        // Any other typename is rejected here, including the SessionUser shape that the query also
        // selects.
        if (typename != "ClientUser") {
            throw JSONException("Unexpected typename $typename")
        }

        val client: JSONObject = me.getJSONObject("client")
        val email: String = client.getString("email")
        val isEmailConfirmed: Boolean = client.getBoolean("isEmailConfirmed")

        val notifications: JSONObject = client.getJSONObject("notifications")

        // Each flag is an OR over chat and order: chat sms true with order sms false still gives
        // isNotificationEnabled true. With no transactional block, both flags are false.
        val (isNotificationEnabled, isNotificationMailEnabled) = notifications.optJSONObject("transactional")
            ?.let { transactional ->
                val chat = transactional.getJSONObject("chat").getJSONObject("allowed_type")
                val isChatSms = chat.getBoolean("sms")
                val isMailChat = chat.getBoolean("email")
                val order = transactional.getJSONObject("order").getJSONObject("allowed_type")
                val isOrderSms = order.getBoolean("sms")
                val isOrderEmail = order.getBoolean("email")
                (isChatSms || isOrderSms) to (isMailChat || isOrderEmail)
            } ?: (false to false)

        // The marketing object itself is required, but a missing subscriptions object leaves the
        // item null.
        val notificationSettings = notifications.getJSONObject("marketing")
            .optJSONObject("subscriptions")
            ?.parseNotificationSettings()

        // The hours when SMS may come, as "HH:mm"; a missing block or value gives null.
        val smsTimes = notifications.optJSONObject("times")?.optJSONObject("sms")
        // isNull is true for an absent key as well as for a JSON null, so either case gives null
        // and no parse is attempted.
        fun smsTime(key: String) = smsTimes?.takeUnless { it.isNull(key) }?.let { DateTimeFormats.timeFormatter.parseDateTime(it.getString(key)) }

        return NotificationSettings(
            email,
            isEmailConfirmed,
            isNotificationEnabled,
            isNotificationMailEnabled,
            notificationSettings,
            smsTime("from"),
            smsTime("to"),
        )
    }

    /**
     * Only the first item is kept and its description is not read; a missing or empty items array
     * gives null.
     */
    private fun JSONObject.parseNotificationSettings(): NotificationSettingsItem? {
        val items = optJSONArray("items")
        return if (items != null && items.length() != 0) {
            items.getJSONObject(0).run {
                NotificationSettingsItem(
                    getLong("id"),
                    getString("name"),
                    getBoolean("subscribed"),
                )
            }
        } else {
            null
        }
    }
}
