/*
 * Maps each sign-in entry point to the string value sent to the API.
 */
package ru.quarevio.shared.clickhouse.data

enum class LkSource(private val apiVal: String) {
    FORCE_LOGIN("intro_login"),
    MY_PROFILE("my_profile");

    val apiValue get() = apiVal
}
