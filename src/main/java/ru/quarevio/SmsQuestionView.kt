package ru.quarevio

import android.content.Context
import android.text.InputType
import android.view.inputmethod.EditorInfo

/** An old-wizard SMS-code question: the code typed; the keyboard's action completes the question, which checks it. */
class SmsQuestionView(context: Context) : SpecialQuestionView(context) {

    override fun initView() {
        super.initView()
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
        editText.setOnEditorActionListener { _, _, _ ->
            questionCompletedListener?.onQuestionCompleted(question)
            true
        }
    }
}
