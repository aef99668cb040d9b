/*
 * Looks up the stored advertising value for an AdsKey as text.
 */
package app.preferences

import app.ads.AdsKey

interface CommonPreferences {
    fun get(key: AdsKey): String
}
