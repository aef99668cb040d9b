package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import androidx.annotation.DimenRes
import ru.quarevio.android.wizard.impl.objects.questions.InputMode

/** Vertical space of the given dimension between a slide's rows. */
data class PaddingItem(@DimenRes val dimenRes: Int) : ListItem {
    override val type get() = ItemType.PADDING
}
