/*
 * Five constants identifying which button an app info entry represents.
 */
package ru.quarevio.client.modules.appinfo.data

enum class AppInfoButtonType {
    TRY_PROFI_X,

    RETRIEVE_FCM_TOKEN,
    DISPATCH_TO_TEST_STAND,
    DISPATCH_TO_PROD_STAND,
    RESET_STAND,
}
