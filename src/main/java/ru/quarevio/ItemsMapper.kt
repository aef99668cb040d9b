package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.R
import ru.quarevio.client.features.settings.data.SubscriptionType
import ru.quarevio.client.features.settings.list.data.SettingsItem

/**
 * The settings rows: order notifications (push, e-mail, SMS), then marketing (push, and e-mail when
 * the client has that subscription). The push rows show the given push flags; without an account
 * every row is disabled.
 */
class ItemsMapper {

    fun map(
        settings: NotificationSettings,
        isAuthorized: Boolean,
        isOrdersPushAvailable: Boolean,
        isMarketingPushAvailable: Boolean,
    ): List<SettingsItem> = buildList {
        add(SettingsTitleItem(R.string.settings_orders_title))
        add(SettingsToggleItem(SubscriptionType.ORDER_PUSH, R.string.settings_order_push, isOrdersPushAvailable, isAuthorized))
        add(SettingsToggleItem(SubscriptionType.ORDER_EMAIL, R.string.settings_order_email, settings.transactionalEmailActive, isAuthorized))
        add(SettingsToggleItem(SubscriptionType.ORDER_SMS, R.string.settings_order_sms, settings.smsActive, isAuthorized))
        add(SettingsTitleItem(R.string.settings_marketing_title))
        add(SettingsToggleItem(SubscriptionType.MARKETING_PUSH, R.string.settings_marketing_push, isMarketingPushAvailable, isAuthorized))
        settings.marketingEmail?.let { add(SettingsToggleItem(SubscriptionType.MARKETING_EMAIL, R.string.settings_marketing_email, it.isSubscribed, isAuthorized)) }
    }
}
