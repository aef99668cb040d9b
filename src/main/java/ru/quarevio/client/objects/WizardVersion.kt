/*
 * Declares the two wizard versions, VERSION_2 and VERSION_4, as enum constants.
 */
package ru.quarevio.client.objects

enum class WizardVersion {
    VERSION_2,
    VERSION_4,
}
