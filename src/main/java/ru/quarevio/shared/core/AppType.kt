/*
 * Lists two app types, each paired with its API string.
 */
package ru.quarevio.shared.core

enum class AppType(
    val apiValue: String,
) {

    KMP("KMP"),
    BO("BO"),
    ;
}
