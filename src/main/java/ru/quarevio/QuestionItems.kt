package ru.quarevio

import androidx.annotation.DimenRes
import ru.quarevio.android.wizard.impl.objects.questions.InputMode

/** Vertical space of the given dimension between a slide's rows. */
data class PaddingItem(@DimenRes val dimenRes: Int) : ListItem

/** A question's title row. */
data class TitleItem2(val title: String, val isAdditional: Boolean) : ListItem

/** An error or hint line under a question. */
data class HintItem(val text: String, val isAdditional: Boolean) : ListItem

/** A text, e-mail or number-like input field of an input question. */
data class TextInputItem(
    val id: Int,
    val text: String,
    val hint: String?,
    val isMultiline: Boolean,
    val mode: InputMode?,
    val error: Boolean,
    val isLight: Boolean,
    val isAdditional: Boolean,
    val canEdit: Boolean,
    val maxInputSize: Int,
    val showMaxText: Int,
    val required: String?
) : ListItem

/** The phone field of a phone question. */
data class PhoneInputItem(val id: Int, val text: String, val error: Boolean, val isAdditional: Boolean) : ListItem

/** What an input question's controller tells its mapper: the field can be edited, the text is over its limit. */
data class InputViewState(val isEditable: Boolean, val showMaxInputError: Boolean) : ViewState3
