/*
 * Hosts TaggedSuggestFragment, copying the suggest context and pre-chosen items from the launching
 * Intent into the fragment's arguments on first creation. The fragment reports back through
 * TaggedSuggestCallback: a choice ends the activity with an OK result carrying the question id,
 * items and tags, while cancel falls back to the default back behaviour.
 */
package ru.quarevio.android.wizard.impl.taggedsuggest

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.quarevio.SuggestContext
import ru.quarevio.SuggestItem
import ru.quarevio.Tag
import ru.quarevio.TaggedSuggestCallback
import ru.quarevio.android.wizard.impl.taggedsuggest.view.TaggedSuggestFragment
import ru.quarevio.client.R
import ru.quarevio.client.core.view.util.hideKeyboard

class TaggedSuggestActivity : AppCompatActivity(), TaggedSuggestCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wizard_suggest)

        supportActionBar?.hide()
        
        // After recreation the fragment manager restores the fragment itself, so it is built only
        // on first creation.
        if (savedInstanceState == null) {
            val suggestContext = intent.getParcelableExtra<SuggestContext>(ARG_SUGGEST_CONTEXT)
            // A missing extra becomes an empty list, so the fragment always receives a list.
            val preChosenItems: ArrayList<SuggestItem> = intent.getParcelableArrayListExtra(ARG_PRE_CHOSEN_ITEMS) ?: ArrayList()

            val fragment = TaggedSuggestFragment().apply {
                arguments = Bundle().apply {
                    // The fragment's argument keys differ from this activity's Intent extra keys.
                    putParcelable("arg_suggest_context", suggestContext)
                    putParcelableArrayList("arg_pre_chosen_items", preChosenItems)
                }
            }

            // Prevents adding a second copy if a fragment with this tag is already present.
            if (supportFragmentManager.findFragmentByTag(fragment.getFragmentTag()) == null) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.root_container, fragment, fragment.getFragmentTag())
                        .commit()
            }
        }

    }

    override fun onSuggestionsChosen(
        questionId: String,
        chosenItems: List<SuggestItem>,
        chosenTags: List<SuggestItem>,
        currentTags: List<Tag>
    ) {
        currentFocus?.let { it.hideKeyboard() }

        val intent = Intent()
        // toInt throws NumberFormatException for a non-numeric id, before any result is set.
        intent.putExtra(OVERLAY_KEY_QUESTION_ID, questionId.toInt())
        // The caller reads these lists under the OVERLAY_KEY names below.
        intent.putExtra(OVERLAY_KEY_CHOSEN_ITEMS, ArrayList(chosenItems))
        intent.putExtra(OVERLAY_KEY_CHOSEN_TAGS, ArrayList(chosenTags))
        intent.putExtra(OVERLAY_KEY_CURRENT_TAGS, ArrayList(currentTags))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCancelled() {
        // Calls the base back handling directly, so it does not route to the fragment again
        // through the override below.
        super.onBackPressed()
    }

    /**
     * Delegates back to [TaggedSuggestFragment.onBackPressed] when the fragment is shown.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag(TaggedSuggestFragment.TAG) as? TaggedSuggestFragment
        // With no fragment, default back runs and the fragment call below is skipped.
        if (fragment == null) {
            super.onBackPressed()
        }
        fragment?.onBackPressed()
    }

    companion object {
        private const val ARG_SUGGEST_CONTEXT = "ex_suggest_context"
        private const val ARG_PRE_CHOSEN_ITEMS = "ex_pre_chosen_items"

        internal const val OVERLAY_KEY_QUESTION_ID = "question_id"
        internal const val OVERLAY_KEY_CHOSEN_ITEMS = "chosenItems"
        internal const val OVERLAY_KEY_CHOSEN_TAGS = "chosenTags"
        internal const val OVERLAY_KEY_CURRENT_TAGS = "currentTags"
    }
}
