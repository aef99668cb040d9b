package app.ads

/**
 * Keys of the advertising values kept in the common preferences.
 */
enum class AdsKey {
    GOOGLE_CLICK_ID,
    GOOGLE_VALUE,
}
