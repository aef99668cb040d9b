/*
 * Hosts the time-slot picker screen. On first creation it reads a TimeTableContext from the
 * launching intent and passes it to a TimeTableFragment as an argument. As that fragment's
 * TimeTableView, it turns a finished selection into an OK result holding the question id, the
 * answer id and the chosen ids. Close requests and errors go to the handlers in
 * WizardComponentHolder.
 */
package ru.quarevio.android.wizardold.timetable.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import ru.quarevio.BaseActivity
import ru.quarevio.android.wizardold.objects.TimeTableContext
import ru.quarevio.TimeTableFragment
import ru.quarevio.TimeTableView
import ru.quarevio.WizardComponentHolder
import ru.quarevio.client.R

class TimeTableActivity : BaseActivity(), TimeTableView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wizard_time_table_old)
        // Runs only on first creation, so a recreated activity does not build a new fragment over
        // the one it restores.
        if (savedInstanceState == null) {
            val context: TimeTableContext? = intent.getParcelableExtra(TIME_TABLE_CONTEXT)
            showFragment(TimeTableFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(TIME_TABLE_CONTEXT, context)
                }
            })
        }
    }

    override fun finishWithResult(questionId: String?, answerId: String?, selectedIds: List<Int>) {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(TIME_TABLE_QUESTION_ID, questionId)
            putExtra(TIME_TABLE_ANSWER_ID, answerId)
            // The list is copied into an ArrayList because the intent extra takes that type,
            // whatever kind of List the caller passes.
            putIntegerArrayListExtra(SELECTED_ITEMS, ArrayList(selectedIds))
        })
        finish()
    }

    override fun onDataUpdated() {
        // do nothing
    }

    override fun onCloseRequested() {
        // With no callbacks or no handler registered, the call chain stops and nothing happens.
        WizardComponentHolder.callbacks?.closeHandler()?.close()
    }

    override fun onError(throwable: Throwable) {
        WizardComponentHolder.callbacks?.errorHandler()?.handle(throwable)
    }

    companion object {

        private const val TIME_TABLE_CONTEXT = "time_table_context"

        private const val TIME_TABLE_QUESTION_ID = "question_id"
        private const val TIME_TABLE_ANSWER_ID = "answer_id"

        /**
         * id выбранный интервалов
         */
        private const val SELECTED_ITEMS = "chosenItems"
    }
}
