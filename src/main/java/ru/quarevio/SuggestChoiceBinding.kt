package ru.quarevio

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.textfield.text.LTextField

/** Binding of item_question_suggest_choice: the row (its root) and the field that opens the suggest. */
class SuggestChoiceBinding(
    private val rootView: ConstraintLayout,
    @JvmField val suggestChoice: ConstraintLayout,
    @JvmField val choiceAutoCet: LTextField,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
