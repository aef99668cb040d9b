/*
 * CHOOSE_OTHER returns "choose_another", which does not match its own name.
 */
package ru.quarevio.shared.clickhouse.data

enum class BannedPrepAction(private val apiValue: String) {

    CHOOSE_OTHER("choose_another"),
    REFUSE_PREP("refuse_prep");

    fun getApiValue() = apiValue

}
