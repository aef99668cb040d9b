/*
 * Exposes whether the SDK runs in debug mode.
 */
package feedback.ui

interface Settings {
    val debug: Boolean
}
