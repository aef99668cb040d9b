package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import androidx.annotation.DimenRes
import ru.quarevio.android.wizard.impl.objects.questions.InputMode

/** An error or hint line under a question. */
data class HintItem(val text: String, val isAdditional: Boolean) : ListItem {
    override val type get() = ItemType.ERROR_HINT
}
