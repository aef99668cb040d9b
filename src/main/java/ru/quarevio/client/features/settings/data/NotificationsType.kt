/*
 * Maps each notification kind to its settings string value.
 */
package ru.quarevio.client.features.settings.data

enum class NotificationsType(val fromSettings: String) {
    TRANSACTIONAL("order"),
    MARKETING("promotional")
}
