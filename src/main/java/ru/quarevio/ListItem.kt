package ru.quarevio

import android.os.Parcelable
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.ItemType

/** A row of the flat slide's list; its type picks the row's holder in the flat adapter. */
interface ListItem {
    val type: ItemType
}
