package ru.quarevio

import android.content.Context
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.client.R

/**
 * An old-wizard time-range question: a tap asks the host ([OnTimeRangeClickListener]) for a range,
 * which it hands back through [setRange]; the answer is "HH:mm-HH:mm".
 */
class TimeRangeView(context: Context) : BaseWizardView(context, null, 0) {

    /** Opens the host's picker for [question]'s range, starting from [current] ("HH:mm-HH:mm") where one is chosen. */
    fun interface OnTimeRangeClickListener {
        fun onTimeRangeClick(view: TimeRangeView, question: Question, current: String?)
    }

    override val layoutId = R.layout.view_wizard_input_old
    override val settingsContainerId = R.id.container_hints

    private var range: String? = null
    private var timeRangeClickListener: OnTimeRangeClickListener? = null

    override val response: QuestionResponse
        get() = QuestionResponse(questionId, listOfNotNull(range?.let { ResponseItem(questionId, it) }))

    fun setOnTimeRangeClickListener(listener: OnTimeRangeClickListener) {
        timeRangeClickListener = listener
    }

    fun setRange(from: String, to: String) = setItems(listOf(ResponseItem(questionId, "$from-$to")))

    override fun setResponse(response: QuestionResponse?) {
        response?.items?.let(::setItems)
    }

    override fun setItems(items: List<ResponseItem>) {
        items.firstOrNull()?.value?.let {
            range = it
            refresh()
            editText.setText(it.replace("-", "–"))
        }
    }

    override fun initView() {
        editText.isFocusable = false
        editText.setOnClickListener { timeRangeClickListener?.onTimeRangeClick(this, question, range) }
    }
}
