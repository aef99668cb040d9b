package ru.quarevio

import android.view.View
import ru.quarevio.android.wizardold.taggedsuggest.module.presentation.view.WizardTaggedSuggestAdapter

/** A tap on a chosen tag's delete button: the header adapter's tag listener takes the tag. */
class TagDeleteClickListener(private val tag: SelectedTag, private val adapter: WizardTaggedSuggestAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.tagListener?.onTagDeleted(tag)
    }
}
