/*
 * Maps a badge type string to its normal and disabled drawable resources.
 */
package ru.quarevio.client.objects

import androidx.annotation.DrawableRes
import ru.quarevio.client.R

enum class ProfileTrustBadge(val type: String, @DrawableRes val badgeRes: Int, @DrawableRes val disabledBadgeRes: Int) {
    GREAT("great", R.drawable.ic_rating_badge_praise, R.drawable.ic_rating_badge_praise_disabled);

    companion object {
        /**
         * Returns null for any string that matches no badge type, such as anything other than
         * "great".
         */
        inline fun fromType(type: String): ProfileTrustBadge? = values().firstOrNull { it.type == type }
    }
}
