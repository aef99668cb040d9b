/*
 * Internal enum of three choosing modes: social, local and default.
 */
package ru.quarevio.client.modules.choosephotosource.data

internal enum class ChooserMode {

    SOCIAL,
    LOCAL,
    DEFAULT
}
