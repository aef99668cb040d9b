/*
 * Binds a question with two numeric text fields, a lower (FROM) and an upper (TO) bound, and
 * reports input to the question listener. Watchers set once in init forward each text and focus
 * change of either field to two nullable lambdas, tagged by field. updateItem rebuilds those
 * lambdas when the question or an input id changes, then diffs old and new range values field by
 * field. Until the first updateItem the lambdas are null, so events are dropped.
 */
package ru.quarevio.android.wizard.impl.questions.number.holders

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import ru.quarevio.NumberFieldEvent
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.ListItem
import ru.quarevio.NumberPairQuestion
import ru.quarevio.NumberRangeValue
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.prefixsuffix.LPrefixSuffixTextField
import ru.quarevio.client.core.view.util.findHolderViewLazy

class QuestionNumberPairViewHolder(view: View) : BaseQuestionViewHolder(view) {
    private val fromField: LPrefixSuffixTextField = view.findViewById(R.id.item_question_number_pair_from_et)
    private val toField: LPrefixSuffixTextField = view.findViewById(R.id.item_question_number_pair_to_et)
    private val additionalSpace by findHolderViewLazy<ViewStub>(R.id.item_question_number_pair_additional_space)

    /**
     * Assigned only in updateItem; the init watchers call through these, so the watchers never
     * need replacing when the holder is reused.
     */
    private var onTextChanged: ((String, InputRangeType) -> Unit)? = null
    private var onFocusChanged: ((Boolean, InputRangeType) -> Unit)? = null

    init {
        fromField.editTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun afterTextChanged(p0: Editable?) {
                // Runs after every edit, so each keystroke is reported; a null Editable is sent as
                // an empty string.
                onTextChanged?.invoke(p0?.toString().orEmpty(), InputRangeType.FROM)
            }
        })

        fromField.editTextView.onFocusChangeListener = View.OnFocusChangeListener {
            _, hasFocus ->
            onFocusChanged?.invoke(hasFocus, InputRangeType.FROM)
        }

        toField.editTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun afterTextChanged(p0: Editable?) {
                onTextChanged?.invoke(p0?.toString().orEmpty(), InputRangeType.TO)
            }
        })

        toField.editTextView.onFocusChangeListener = View.OnFocusChangeListener {
            _, hasFocus ->
            onFocusChanged?.invoke(hasFocus, InputRangeType.TO)
        }
    }

    override fun updateItem(oldItem: ListItem?, newItem: ListItem) {
        val oldQuestion = oldItem as NumberPairQuestion?
        val newQuestion = newItem as NumberPairQuestion

        val newFrom = newQuestion.fromValue
        val newTo = newQuestion.toValue

        // Callbacks capture the current inputs, so they are rebuilt only when the inputs change
        if (oldQuestion == null
            || oldQuestion.questionId != newQuestion.questionId
            || oldQuestion.fromValue.inputId != newFrom.inputId
            || oldQuestion.toValue.inputId != newTo.inputId
        ) {
            // Captures newFrom and newTo, so the ids sent are those of the question bound when
            // this lambda was built.
            onTextChanged = { text: String, type: InputRangeType ->
                val id = when (type) {
                    InputRangeType.FROM ->
                        newFrom.inputId

                    InputRangeType.TO ->
                        newTo.inputId
                }
                questionListener()?.onAnswer(
                    newQuestion.questionId,
                    NumberFieldEvent.TextChanged(id, text),
                )
            }

            // Only focus loss is reported; gaining focus sends nothing.
            onFocusChanged = { hasFocus: Boolean, type: InputRangeType ->
                if (!hasFocus) {
                    // Reads the field's text at the moment focus leaves, so FocusLost carries
                    // exactly what the user left in the box.
                    val (id: Int, value: String) = when (type) {
                        InputRangeType.FROM ->
                            Pair(newFrom.inputId, fromField.text.toString())

                        InputRangeType.TO ->
                            Pair(newTo.inputId, toField.text.toString())
                    }
                    questionListener()?.onAnswer(
                        newQuestion.questionId,
                        NumberFieldEvent.FocusLost(id, value),
                    )
                }
            }
        }

        bindField(fromField, oldQuestion?.fromValue, newFrom)
        bindField(toField, oldQuestion?.toValue, newTo)

        // GONE removes the spacer from layout rather than just hiding it.
        if (oldQuestion == null || oldQuestion.hasAdditionalSpace != newQuestion.hasAdditionalSpace) {
            additionalSpace.visibility = if (newQuestion.hasAdditionalSpace) View.VISIBLE else View.GONE
        }
    }

    override fun bindItem(item: ListItem) {
        item as NumberPairQuestion
    }

    private fun bindField(field: LPrefixSuffixTextField, oldRange: NumberRangeValue?, newRange: NumberRangeValue) {
        // With no old range, oldRange?.prefix is null, so any non-null prefix is applied on first
        // bind; a null prefix is shown as empty.
        if (oldRange?.prefix != newRange.prefix) {
            field.setPrefix(newRange.prefix.orEmpty())
        }

        if (oldRange?.suffix != newRange.suffix) {
            field.setSuffix(newRange.suffix.orEmpty())
        }

        if (oldRange?.hint != newRange.hint) {
            field.setHint(newRange.hint)
        }

        if (oldRange?.value != newRange.value) {
            // Avoids rewriting text the user typed: if the value is "12" and the field shows "12",
            // nothing changes and the cursor stays; if it shows "120", setText("12") runs and the
            // cursor moves to index 2.
            if (field.text != newRange.value) {
                field.setText(newRange.value)
                field.setSelection(newRange.value.length)
            }
        }
    }

    /**
     * Tags which field raised an event so one callback serves both.
     */
    enum class InputRangeType {
        FROM, TO
    }

    companion object
}
