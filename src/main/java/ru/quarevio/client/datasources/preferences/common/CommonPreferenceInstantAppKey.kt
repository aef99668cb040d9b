/*
 * Lists the instant app's common preferences as PreferenceKey entries, covering city, dialog,
 * advertising, order, claim and counter values.
 */
package ru.quarevio.client.datasources.preferences.common

import ru.quarevio.PreferenceKey

/**
 * Each constant pairs its stored key string with the Java class its value is read and written as.
 */
enum class CommonPreferenceInstantAppKey(
    private val key: String,
    private val classType: Class<*>) : PreferenceKey {
    PREF_CITY_ID("pref_city_id", String::class.java),
    PREF_CITY_NAME("pref_city_name", String::class.java),
    PREF_REGION_NAME("pref_region_name", String::class.java),
    PREF_CITY_HOSTNAME("pref_city_hostname", String::class.java),
    PREF_CITY_COUNTRY_ID("pref_city_country_id", String::class.java),
    /**
     * Values are found by the key string, not the constant name, so editing the string stops
     * earlier saved values from being read.
     */
    PREF_VERTICAL_DIALOG_SHOWN("pref_vertical_dialog_showed", Boolean::class.java),
    KEY_ADVERTISING_ID("advertising_id", String::class.java),
    KEY_LAST_ORDER_ID("last_order_id", String::class.java),
    PREF_UNFINISHED_CLAIM("pref_unfinished_claim", String::class.java),
    /**
     * The counter is declared with String as its class type, not a numeric type.
     */
    PREF_EVENT_COUNTER("pref_event_counter", String::class.java);

    override fun getKey(): String {
        return key
    }

    override fun getClassType(): Class<*> {
        return classType
    }

}
