/*
 * Hosts the tagged-suggest screen and acts as the router its presenter calls. On first creation it
 * copies the suggest context and the pre-chosen items from the launching intent into fragment
 * arguments and puts the fragment in the root container. The presenter then drives it through
 * goBack, navigateExternal or returnResult, and returnResult ends the activity with RESULT_OK.
 * Back presses go to the fragment when it is found by tag, so the presenter decides what back
 * means.
 */
package ru.quarevio.android.wizardold.taggedsuggest.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import ru.quarevio.WizardComponentHolder
import ru.quarevio.LegacySuggestContext
import ru.quarevio.LegacySuggestItem
import ru.quarevio.TaggedSuggestRouter
import ru.quarevio.android.wizardold.taggedsuggest.module.presentation.view.TaggedSuggestFragment
import ru.quarevio.client.R

class TaggedSuggestActivity : AppCompatActivity(), TaggedSuggestRouter {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wizard_suggest_old)

        supportActionBar?.hide()

        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment itself.
        if (savedInstanceState == null) {
            val initialCtx = intent.getParcelableExtra<LegacySuggestContext>("ex_suggest_context")
            val preChosenItems = intent.getParcelableArrayListExtra<LegacySuggestItem>("ex_pre_chosen_items")
            val preChosenList = preChosenItems.toList()
            val fragment = TaggedSuggestFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("arg_suggest_context", initialCtx)
                    putParcelableArrayList("arg_pre_chosen_items", ArrayList(preChosenList))
                }
            }

            // Guard against adding a second fragment under the same tag.
            if (supportFragmentManager.findFragmentByTag(fragment.getTagName()) == null) {
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.root_container, fragment, fragment.getTagName())
                    .commit()
            }
        }
    }

    override fun goBack() {
        // Calls the superclass directly to skip this class's onBackPressed override, which would
        // send back to the fragment again.
        super.onBackPressed()
    }

    override fun navigateExternal() {
        WizardComponentHolder.component?.externalRouter()?.navigate()
    }

    override fun returnResult(
        questionId: String,
        chosenItems: List<LegacySuggestItem>,
        currentTags: List<LegacySuggestItem>
    ) {
        // Hide the keyboard
        currentFocus?.let { focusedView ->
            val inputView = focusedView.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                as? InputMethodManager
            inputView?.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }

        // The lists are copied into new ArrayLists so they can be stored as intent extras. The
        // caller reads the selection and context tags from this result.
        val intent = Intent().apply {
            putExtra("question_id", questionId)
            putExtra("chosenItems", ArrayList<LegacySuggestItem>(chosenItems))
            putExtra("currentTags", ArrayList<LegacySuggestItem>(currentTags))
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        // When no TaggedSuggestFragment is registered under TAG, default back handling applies.
        val fragment = supportFragmentManager.findFragmentByTag(TaggedSuggestFragment.TAG)
        if (fragment is TaggedSuggestFragment) {
            fragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    companion object
}
