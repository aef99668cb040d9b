/*
 * Lists the instant app's account preferences as PreferenceKey entries.
 */
package ru.quarevio.client.datasources.preferences.account

import ru.quarevio.PreferenceKey

/**
 * Each constant pairs its stored key string with the Java class of the value kept under it.
 */
enum class AccountPreferenceInstantAppKey(
    private val key: String,
    private val classType: Class<*>
) : PreferenceKey {

    PREF_IS_FIRST_LAUNCH("pref_is_first_launch", Boolean::class.java),
    PREF_TEMP_USER_ID("pref_temp_user_id", String::class.java),
    PREF_UID("pref_uid", String::class.java),
    /**
     * Int::class.java is the primitive int class, not java.lang.Integer.
     */
    PREF_KKID("pref_kkid", Int::class.java),
    PREF_TEMP_TOKEN("pref_temp_token", String::class.java);

    override fun getKey() = key

    override fun getClassType() = classType
}
