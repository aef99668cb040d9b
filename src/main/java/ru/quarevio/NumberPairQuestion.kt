package ru.quarevio

/** A number question of two fields, from and to, in one row. */
data class NumberPairQuestion(
    val questionId: Int,
    val fromValue: NumberRangeValue,
    val toValue: NumberRangeValue,
    val hasAdditionalSpace: Boolean
) : ListItem
