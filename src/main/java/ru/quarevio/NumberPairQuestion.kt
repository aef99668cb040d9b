package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
/** A number question of two fields, from and to, in one row. */
data class NumberPairQuestion(
    val questionId: Int,
    val fromValue: NumberRangeValue,
    val toValue: NumberRangeValue,
    val hasAdditionalSpace: Boolean
) : ListItem {
    override val type get() = ItemType.QUESTION_PAIR_NUMBER
}
