package ru.quarevio

import androidx.annotation.DimenRes
import ru.quarevio.android.wizard.impl.objects.questions.InputMode

/** An error or hint line under a question. */
data class HintItem(val text: String, val isAdditional: Boolean) : ListItem
