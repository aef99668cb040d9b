/*
 * Question roles; with no SerialName, JSON values must equal these constant names exactly.
 */
package ru.quarevio.shared.summary.data

import kotlinx.serialization.Serializable

@Serializable
enum class QuestionRole {
    COMMENT,
    FILE,
    PRICES,
    ADDRESS,
    GEOPLACES,
    DATETIME,
    CALENDAR,
    DATE,
}
