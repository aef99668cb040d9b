/*
 * Gives each banner display length a duration in milliseconds.
 */
package ru.quarevio.client.core.designsystem.error

public enum class BannerDuration(public val durationMs: Long) {
    SHORT(4000),
    LONG(100000),
    INFINITE(-1)
}
