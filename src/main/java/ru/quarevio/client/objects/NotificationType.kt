/*
 * Maps each notification kind to the string used as its API value.
 */
package ru.quarevio.client.objects

enum class NotificationType(val apiVal: String) {
    DEFAULT("DEFAULT"),
    APP_REVIEW("APP_REVIEW");

    companion object
}
