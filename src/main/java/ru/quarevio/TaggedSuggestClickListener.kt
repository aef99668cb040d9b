package ru.quarevio

import android.view.View
import ru.quarevio.android.wizard.impl.taggedsuggest.view.TaggedSuggestFragment

/** The tagged suggest screen's done button (0): the chosen items go back to the wizard. */
class TaggedSuggestClickListener(private val fragment: TaggedSuggestFragment, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (id == 0) fragment.presenter.onApply()
    }
}
