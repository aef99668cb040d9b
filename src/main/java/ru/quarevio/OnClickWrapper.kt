package ru.quarevio

import android.view.View
import ru.quarevio.android.wizard.impl.taggedsuggest.view.TaggedSuggestFragment

/** The tagged suggest screen's close button (1): the host closes the screen without a choice. */
class OnClickWrapper(private val fragment: TaggedSuggestFragment, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (id == 1) (fragment.activity as? TaggedSuggestCallback)?.onCancelled()
    }
}
