/*
 * Profile decoded from JSON, with the identifier read from "_id"; gender and the ban flag fall
 * back to ANY and false when their keys are absent.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatProfile(
    @SerialName("_id")
    val id: String,
    val name: String,
    val gender: Gender = Gender.ANY,
    @SerialName("isBanned")
    val isBanned: Boolean = false,
    val averageReviewsRank: String?,
    val trustBadges: List<ProfileTrustBadge>,
    val suitabilityHints: List<String>,
) {
    /**
     * Constants are matched by name, so the JSON value must be exactly MALE, FEMALE or ANY.
     */
    @Serializable
    enum class Gender {
        MALE, FEMALE, ANY;
    }

    @Serializable
    class ProfileTrustBadge(
        @SerialName("type") val badgeType: String,
        @SerialName("text") val badgeText: String,
        @SerialName("description") val badgeDescription: String?
    )
}
