/*
 * Hosts the suggest screen, which is started with a SuggestContext and optional pre-filled items
 * in its intent extras, and returns the user's choice to the caller. onCreate reads the context,
 * attaches the map suggest callback when map suggest is on, and adds a SuggestFragment. The
 * fragment drives the activity through the SuggestNavigator methods. returnResult sets RESULT_OK
 * with the question id and chosen items and then finishes, while dismissal and errors go to
 * WizardDependencies. onDestroy detaches the callback that onCreate attached.
 */
package ru.quarevio.android.wizard.impl.suggest

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import java.util.ArrayList
import ru.quarevio.BaseActivity
import ru.quarevio.SuggestContext
import ru.quarevio.android.wizard.impl.suggest.view.SuggestFragment
import ru.quarevio.SuggestItem
import ru.quarevio.SuggestNavigator
import ru.quarevio.ViewUtils
import ru.quarevio.WizardDependencies
import ru.quarevio.client.R

class SuggestActivity : BaseActivity(), SuggestNavigator {

    override fun returnResult(questionId: String, chosenItems: List<SuggestItem>) {
        Intent().apply {
            // questionId must be a decimal integer string, or toInt throws NumberFormatException
            // before any result is set.
            putExtra("question_id", questionId.toInt())
            // The items are copied into an ArrayList, a list type that Intent extras accept.
            putExtra("chosenItems", ArrayList(chosenItems))
        }.let { intent ->
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onSuggestDismissed() {
        (ViewUtils.of(this).get(WizardDependencies::class.java) as WizardDependencies)
            .wizardCallbacks()
            .onSuggestDismissed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val suggestContext: SuggestContext = intent.getParcelableExtra(EXTRA_SUGGEST_CONTEXT)
        // Map suggest needs a MapSuggestCallback from WizardDependencies; without one, creation
        // fails with IllegalStateException before super.onCreate runs.
        if (suggestContext.useMapSuggest) {
            (ViewUtils.of(this)
                .get(WizardDependencies::class.java) as WizardDependencies)
                .mapSuggestCallback()
                ?.let { it.attach(this, suggestContext.mapParams) }
                ?: throw IllegalStateException("You must set MapSuggestCallback for using map suggest")
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wizard_suggest)

        // This is null only on first creation, so the fragment is not re-added when the activity
        // is recreated.
        if (savedInstanceState == null) {
            val preFilledItems = intent
                .getParcelableArrayListExtra<SuggestItem>(EXTRA_PRE_FILLED_ITEMS)
                .toList()

            val fragment = SuggestFragment.newInstance(suggestContext, preFilledItems)
            showFragment(fragment)
        }
    }

    override fun onDestroy() {
        val suggestContext: SuggestContext = intent.getParcelableExtra(EXTRA_SUGGEST_CONTEXT)
        // Repeats the check in onCreate so that detach runs only when attach ran.
        if (suggestContext.useMapSuggest) {
            (ViewUtils.of(this)
                .get(WizardDependencies::class.java) as WizardDependencies)
                .mapSuggestCallback()
                ?.detach()
        }
        super.onDestroy()
    }

    override fun reportError(e: Throwable) {
        (ViewUtils.of(this).get(WizardDependencies::class.java) as WizardDependencies)
            .errorReporter()
            .report(e)
    }

    override fun getToolbarLayout() = R.layout.toolbar_wizard_suggest

    override fun getContainerId() = R.id.root_container

    companion object {
        private const val EXTRA_SUGGEST_CONTEXT = "ex_suggest_context"
        private const val EXTRA_PRE_FILLED_ITEMS = "ex_pre_chosen_items"
    }
}
