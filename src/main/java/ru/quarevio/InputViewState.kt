package ru.quarevio

import androidx.annotation.DimenRes
import ru.quarevio.android.wizard.impl.objects.questions.InputMode

/** What an input question's controller tells its mapper: the field can be edited, the text is over its limit. */
data class InputViewState(val isEditable: Boolean, val showMaxInputError: Boolean) : QuestionViewState
