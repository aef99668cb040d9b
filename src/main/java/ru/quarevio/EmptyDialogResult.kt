package ru.quarevio

import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

/** The answer of an action that carries nothing more than its tag. */
@Parcelize
object EmptyDialogResult : DialogResult
