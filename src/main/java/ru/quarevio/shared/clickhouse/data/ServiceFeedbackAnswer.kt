/*
 * Lists feedback answers: a plain like or dislike, plus variants recording whether a review or a
 * support visit followed.
 */
package ru.quarevio.shared.clickhouse.data

enum class ServiceFeedbackAnswer(val value: String) {
    LIKE("like"),
    DISLIKE("dislike"),
    LIKE_AND_REVIEW("like_and_review"),
    LIKE_NO_REVIEW("like_no_review"),
    DISLIKE_AND_GOTO_SUPPORT("dislike_and_goto_support"),
    DISLIKE_NO_SUPPORT("dislike_no_support"),
}
