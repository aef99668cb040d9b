package ru.quarevio

import android.os.Parcelable
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question

/** A row of the flat slide's list. */
interface ListItem
