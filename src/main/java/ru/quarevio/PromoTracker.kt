package ru.quarevio

import ru.quarevio.client.usecases.deeplinkpromo.internal.DeeplinkPromo

/** Keeps the promo code that a link brought (deeplink_promo), with the time it came. */
class PromoTracker(private val settings: SettingsStore) {
    fun saveFromDeepLink(promo: String) =
        settings.put(PromoKey, DeeplinkPromo(promo, System.currentTimeMillis(), null))

    private companion object {
        val PromoKey = SettingsKey("deeplink_promo", DeeplinkPromo.serializer())
    }
}
