/*
 * Lists notification kinds, each with its apiValue string; this file declares no lookup from a
 * string.
 */
package ru.quarevio.shared.clickhouse.data

enum class NotificationType(val apiValue: String) {
    APP_REVIEW("app_review"),
    ABANDONED_ORDER("abandoned_order"),
    CREATE_LK("create_lk"),
    DEFAULT("default"),
    CORONAVIRUS("coronavirus"),
    MARKETING("marketing"),
    ORDERS("orders")
}
