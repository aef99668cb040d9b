package ru.quarevio

import androidx.annotation.DimenRes
import ru.quarevio.android.wizard.impl.objects.questions.InputMode

/** A question's title row. */
data class TitleItem2(val title: String, val isAdditional: Boolean) : ListItem
