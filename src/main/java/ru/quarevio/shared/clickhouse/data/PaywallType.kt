/*
 * Lists paywall variants; DEFAULT alone has a null apiValue, so readers must handle null.
 */
package ru.quarevio.shared.clickhouse.data

enum class PaywallType(val apiValue: String?) {
    DEFAULT(null),
    V2("v2"),
    V2_TIMESLOTS("v2-timeslots"),
    STICKING_KILLER("v2-zalip-killer"),
    V3_VILKA("v3-vilka")
}
