/*
 * Hosts the suggest screen. createIntent packs a suggest context and pre-chosen items into extras,
 * and onCreate reads them back. When the context is a map suggest, onCreate initialises the map
 * suggest callback before super.onCreate, and on first creation it passes both values to a
 * SuggestFragment through its arguments. onDestroy releases that same callback. returnResult sends
 * the question id and chosen items back with RESULT_OK and closes the screen.
 */
package ru.quarevio.android.wizardold.suggest

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.util.ArrayList
import ru.quarevio.BaseActivity
import ru.quarevio.SuggestView
import ru.quarevio.ViewActions
import ru.quarevio.client.R
import ru.quarevio.LegacySuggestItem
import ru.quarevio.LegacySuggestContext
import ru.quarevio.android.wizardold.suggest.presentation.view.SuggestFragment

class SuggestActivity : BaseActivity(), SuggestView {

    companion object {

        fun createIntent(context: Context,
                         suggestContext: LegacySuggestContext,
                         preChosenItems: List<LegacySuggestItem>):
                Intent {
            return Intent(context, SuggestActivity::class.java)
                    .putExtra("ex_suggest_context", suggestContext)
                    .putExtra("ex_pre_chosen_items", ArrayList(preChosenItems))
        }
    }

    override val toolbarLayout: Int
        get() = R.layout.toolbar_wizard_suggest_old

    override fun openMapSuggest() {
        ViewActions.component?.router()?.showMapSuggest()
    }

    override fun reportError(error: Throwable) {
        ViewActions.component?.errorHandler()?.handle(error)
    }

    override fun onCreate(savedState: Bundle?) {
        // The !! throws when the activity was started without this extra, for example not through
        // createIntent.
        val suggestContext = intent.getParcelableExtra<LegacySuggestContext>("ex_suggest_context")!!
        if (suggestContext.isMapSuggest) {
            // checkNotNull throws IllegalStateException with this message when a map suggest is
            // requested but no callback is set, before any layout is made.
            checkNotNull(ViewActions.component?.mapSuggestCallback()) {
                "You must set MapSuggestCallback for using map suggest"
            }.init()
        }
        super.onCreate(savedState)
        setContentView(R.layout.activity_wizard_suggest_old)
        // The fragment is built only on first creation; after recreation the system restores the
        // fragment added earlier, so adding it again would duplicate it.
        if (savedState == null) {
            val preChosenItems =
                    intent.getParcelableArrayListExtra<LegacySuggestItem>(
                            "ex_pre_chosen_items"
                    )!!.toList()
            SuggestFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("arg_suggest_context", suggestContext)
                    putParcelableArrayList("arg_pre_chosen_items", ArrayList(preChosenItems))
                }
            }.also {
                with(it) {
                    showFragment(this)
                }
            }
        }
    }

    override fun onDestroy() {
        // Reads the same extra again, so release runs only for a map suggest, matching the init in
        // onCreate.
        val suggestContext = intent.getParcelableExtra<LegacySuggestContext>("ex_suggest_context")!!
        if (suggestContext.isMapSuggest) {
            ViewActions.component?.mapSuggestCallback()?.release()
        }
        super.onDestroy()
    }

    override fun onSuggestFinished() {

    }

    /**
     * The caller reads the result under the keys "question_id" and "chosenItems".
     */
    override fun returnResult(questionId: String, chosenItems: List<LegacySuggestItem>) {
        with(Intent()) {
            putExtra("question_id", questionId)
            putExtra("chosenItems", ArrayList(chosenItems))
            setResult(Activity.RESULT_OK, this)
        }
        finish()
    }
}
