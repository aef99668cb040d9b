/*
 * Keeps the chosen date in one field that saved responses and the picker both set through
 * showDate, which also refreshes the view and shows the date in the date-only format. Saved values
 * are parsed with the calendar-date format, the same one that writes the response. The field is
 * made non-focusable, so a tap opens the picker rather than text editing. That tap tells the
 * typing-begun listener first.
 */
package ru.quarevio.android.wizardold.views

import android.app.DatePickerDialog
import android.content.Context
import android.widget.TextView
import org.joda.time.DateTime
import ru.quarevio.BaseWizardView
import ru.quarevio.ErrorBehavior
import ru.quarevio.QuestionResponse
import ru.quarevio.ResponseItem
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.android.view.util.findView
import ru.quarevio.android.wizardold.objects.Requirement
import ru.quarevio.android.wizardold.objects.utils.WizardDateFormat
import ru.quarevio.client.R

/**
 * An old-wizard date question: its field shows the chosen date, and a tap opens a date picker
 * bounded by the question's minDate and maxDate settings. The answer is sent as yyyy-MM-dd.
 */
internal class DateQuestionView(context: Context) : BaseWizardView(context, null, 0) {

    override val layoutId = R.layout.view_wizard_input_old

    override val settingsContainerId = R.id.container_hints

    private val errorTextView: CustomTextView by findView(R.id.question_hints_er)

    /**
     * Null until a date is parsed or picked.
     */
    private var date: DateTime? = null

    val minDate: DateTime? get() = MinDateProvider(this)()

    private val maxDate: DateTime? get() = MaxDateProvider(this)()

    override val response: QuestionResponse?
        get() = QuestionResponse(questionId, listOfNotNull(date?.let {
            ResponseItem(questionId, WizardDateFormat.CALENDAR_DATE.toFormatter().print(it))
        }))

    override fun setResponse(response: QuestionResponse?) {
        response?.items?.let(::setItems)
    }

    override fun setItems(items: List<ResponseItem>) {
        // Only the first item's value is read. A null value or no items leave the date as it is,
        // and text not in the calendar-date format makes parseDateTime throw.
        items.firstOrNull()?.value?.let { showDate(WizardDateFormat.CALENDAR_DATE.toFormatter().parseDateTime(it)) }
    }

    private var dateSelectedListener: ((DateTime) -> Unit)? = null
    private var dateTypingBegunListener: (() -> Unit)? = null

    fun setDateSelectedListener(listener: (DateTime) -> Unit) {
        dateSelectedListener = listener
    }

    /** Told when the user opens the picker to enter a date. */
    fun setDateTypingBegunListener(listener: () -> Unit) {
        dateTypingBegunListener = listener
    }

    override fun initView() {
        super.initView()
        editText.isFocusable = false
        editText.setOnClickListener {
            dateTypingBegunListener?.invoke()
            pickDate()
        }
    }

    private fun pickDate() {
        // Opens on the chosen date, else the minimum date, else today. The dialog counts months
        // from zero, hence monthOfYear - 1.
        val shown = date ?: minDate ?: DateTime.now()
        DatePickerDialog(context, { _, year, month, day ->
            showDate(DateTime(year, month + 1, day, 0, 0))
            // showDate has just set date, so it is non-null here.
            dateSelectedListener?.invoke(date!!)
        }, shown.year, shown.monthOfYear - 1, shown.dayOfMonth).apply {
            // Each bound applies only when its setting gives a date, and it is set as that
            // instant's millis.
            minDate?.let { datePicker.minDate = it.millis }
            maxDate?.let { datePicker.maxDate = it.millis }
        }.show()
    }

    private fun showDate(date: DateTime) {
        this.date = date
        refresh()
        editText.setText(WizardDateFormat.DATE_ONLY.toFormatter().print(date))
    }

    override val errorBehavior: ErrorBehavior
        get() = object : ErrorBehavior {
            override val errorText = question.requirement.checks[Requirement.CheckType.REQUIRED]
            override val view = editText
            override val slideCustomization = this@DateQuestionView.slideCustomization
            override val errorTextView: TextView = this@DateQuestionView.errorTextView

            override fun showError() {
                // The error mark is the field's end drawable; hideError clears all four drawables.
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wizard_input_error, 0)
            }

            override fun hideError() {
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
}
