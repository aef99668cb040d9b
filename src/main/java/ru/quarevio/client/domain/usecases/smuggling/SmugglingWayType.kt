/*
 * Declares the two SmugglingWayType values, PHONE and SMS, with no data.
 */
package ru.quarevio.client.domain.usecases.smuggling

enum class SmugglingWayType {
    PHONE, SMS
}
