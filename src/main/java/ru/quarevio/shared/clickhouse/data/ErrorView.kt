/*
 * Lists the ways an error can be shown, each with its event string.
 */
package ru.quarevio.shared.clickhouse.data

enum class ErrorView(val apiValue: String) {
    FULL_SCREEN("full_screen"),
    BANNER("banner"),
    POPUP("popup"),
    NON_FULL_SCREEN_ERROR("non_full_screen_error"),
    SNACKBAR("snackbar"),
    TOAST("toast")
}
