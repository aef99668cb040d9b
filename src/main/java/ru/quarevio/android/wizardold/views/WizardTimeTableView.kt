/*
 * Hands all state to a TimeTableQuestionPresenter made in inflateContent. The presenter is
 * lateinit, so response, setResponse and isAnswered only work after inflation. The presenter
 * pushes rows back through showSlots, and slot changes from the opened time table come in through
 * onSlotsChanged.
 */
package ru.quarevio.android.wizardold.views

import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout
import ru.quarevio.IntervalBuilder
import ru.quarevio.IntervalConfig
import ru.quarevio.QuestionResponse
import ru.quarevio.TimeTableClickListener
import ru.quarevio.TimeTableQuestionItem
import ru.quarevio.TimeTableQuestionView
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.timetable.question.presentation.TimeTableQuestionPresenter
import ru.quarevio.client.R

/**
 * An old-wizard time-table question: a row per day (answer) with its chosen time ranges. A tap
 * toggles the day, a long tap opens the time table for it. The day's range comes from the
 * question's interval setting, "HH:mm-HH:mm/step" with the step in minutes.
 */
internal class WizardTimeTableView(context: Context) : BaseWizardView(context, null, 0), TimeTableQuestionView {

    override val layoutId = R.layout.view_wizard_time_table_old
    override val titleViewId = R.id.tv_title
    override val settingsContainerId = R.id.container_hints

    private var questionClickListener: TimeTableClickListener? = null
    private lateinit var presenter: TimeTableQuestionPresenter

    override val response: QuestionResponse
        get() = QuestionResponse(questionId, presenter.collectAnswers())

    override fun setResponse(response: QuestionResponse?) {
        response?.items?.let(presenter::applyAnswers)
    }

    override fun isAnswered() = presenter.collectAnswers().isNotEmpty()

    override fun inflateContent() {
        // For "09:00-18:00/30" the range is "09:00-18:00" and the step is "30". A missing setting
        // makes the !! throw.
        val (range, step) = question.customization.getSetting(Setting.Type.INTERVAL)!!.value.split("/")
        // Times become minutes from midnight: 09:00 gives 9 * 60 + 0 = 540, and 18:00 gives 1080.
        val (start, end) = range.split("-").map { time -> time.split(":").let { it[0].toInt() * 60 + it[1].toInt() } }
        // The open callback reads questionClickListener when it fires, so a listener set after
        // inflation is still used.
        presenter = TimeTableQuestionPresenter(this, question, { questionClickListener?.openTimeTable(it) }, IntervalBuilder(), IntervalConfig(start, end, step.toInt()))
        presenter.refresh()
    }

    fun setOnTimeTableQuestionClickListener(listener: TimeTableClickListener) {
        questionClickListener = listener
    }

    fun onSlotsChanged(answerId: String, slots: List<Int>) {
        presenter.onSlotsChanged(answerId, slots)
        // A change from the time table clears any shown error.
        clearError()
    }

    override fun showSlots(items: List<TimeTableQuestionItem>) {
        val rows = findViewById<LinearLayout>(R.id.time_table_days)
        // Each call rebuilds every day row from scratch.
        rows.removeAllViews()
        items.forEach { item ->
            rows.addView(CheckBox(context).apply {
                // A selected day reads, for example, "Mon: 10:00-12:00"; an unselected one shows
                // only its name.
                text = if (item.selected) "${item.name}: ${item.selectedText}" else item.name
                isChecked = item.selected
                setOnClickListener { presenter.onSlotToggled(item) }
                setOnLongClickListener {
                    presenter.onSlotEditRequested(item)
                    // Returning true consumes the long tap.
                    true
                }
            })
        }
    }
}
