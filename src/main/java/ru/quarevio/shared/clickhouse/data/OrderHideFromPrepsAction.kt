/*
 * Lists two actions, set and unset, each with its id string.
 */
package ru.quarevio.shared.clickhouse.data

enum class OrderHideFromPrepsAction(val id: String) {
    SET("set"),
    UNSET("unset"),
}
