/*
 * Pairs each PIN-request scenario with the fixed string held in apiValue.
 */
package ru.quarevio.client.objects

enum class AccountRequestPinScenario(val apiValue: String) {
    UPDATE_CONTACTS("AUTH_SCENARIO_UPDATE_CONTACTS"),
    REGISTRATION("AUTH_SCENARIO_REGISTER"),
    LOGIN("AUTH_SCENARIO_LOGIN_BY_PHONE_AND_PIN"),
    FORK("AUTH_SCENARIO_FORK");
}
