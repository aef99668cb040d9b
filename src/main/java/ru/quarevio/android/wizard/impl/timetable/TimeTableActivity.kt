/*
 * Hosts the time table fragment, built from a context passed in the intent, and turns the
 * fragment's callbacks into either closing or returning an OK result with the question id, answer
 * id and chosen items.
 */
package ru.quarevio.android.wizard.impl.timetable

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.quarevio.BackPressFragment
import ru.quarevio.ArgumentStateFragment
import ru.quarevio.TimeTableCallback
import ru.quarevio.TimeTableContext
import ru.quarevio.android.wizard.impl.timetable.view.TimeTableFragment
import ru.quarevio.client.R

class TimeTableActivity : AppCompatActivity(), TimeTableCallback {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wizard_time_table)
        // On recreation the fragment manager restores the fragment itself, so it is only added on
        // first creation.
        if (savedInstanceState == null) {
            val context = intent.getParcelableExtra<TimeTableContext>("time_table_context")
            val fragment = TimeTableFragment().apply {
                arguments = ArgumentStateFragment.createArguments(context)
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.root_container, fragment, TimeTableFragment.TAG)
                .commit()
        }
    }

    override fun onBackPressed() {
        // Back is handed to the tagged fragment when it handles back presses; any other fragment,
        // or none, finishes the screen.
        val fragment = supportFragmentManager.findFragmentByTag(TimeTableFragment.TAG)
        if (fragment is BackPressFragment) {
            fragment.onBackPressed()
        } else {
            finish()
        }
    }

    override fun closeScreen() {
        finish()
    }

    override fun returnResult(questionId: Int, answerId: String?, chosenItems: List<String>) {
        val data = Intent().apply {
            putExtra("question_id", questionId)
            putExtra("answer_id", answerId)
            // Copied into an ArrayList because this extra needs that type.
            putStringArrayListExtra("chosenItems", ArrayList(chosenItems))
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
