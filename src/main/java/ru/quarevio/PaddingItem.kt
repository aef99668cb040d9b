package ru.quarevio

import androidx.annotation.DimenRes
import ru.quarevio.android.wizard.impl.objects.questions.InputMode

/** Vertical space of the given dimension between a slide's rows. */
data class PaddingItem(@DimenRes val dimenRes: Int) : ListItem
