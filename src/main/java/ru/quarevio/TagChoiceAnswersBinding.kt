package ru.quarevio

import android.view.View
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.ClickableRecyclerView
import ru.quarevio.client.core.designsystem.textfield.prefixsuffix.LPrefixSuffixTextField

/** Binding of item_question_tag_choice_answers: the answers' box (its background), its free text field, the chosen tags and the clear button. */
class TagChoiceAnswersBinding(
    private val rootView: ConstraintLayout,
    @JvmField val additionalSpace: ViewStub,
    @JvmField val container: View,
    @JvmField val inputView: LPrefixSuffixTextField,
    @JvmField val tagsRecycler: ClickableRecyclerView,
) : ViewBinding {
    @JvmField val clearButton: View = rootView.findViewById(R.id.tag_choice_answers_clear)

    override fun getRoot(): ConstraintLayout = rootView
}
