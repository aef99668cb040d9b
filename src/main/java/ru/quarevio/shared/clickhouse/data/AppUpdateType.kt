/*
 * Lists app update kinds, each paired with the snake-case string that apiValue() returns.
 */
package ru.quarevio.shared.clickhouse.data

enum class AppUpdateType(private val apiValue: String) {

    SKIPPABLE_UPDATE("skippable_update"),
    FORCE_WEB_ONLY("force_web_only"),
    FORCE_UPDATE("force_update"),
    FORCE_UPDATE_AND_WEB("force_update_and_web");

    fun apiValue() = apiValue

}
