package ru.quarevio

import android.view.View
import ru.quarevio.android.wizardold.views.tags.WizardTagsView

/** A tap on a tag chip: the tags view's listener takes the tag. */
class TagClickListener(private val tag: LegacySuggestItem, private val tagsView: WizardTagsView) : View.OnClickListener {
    override fun onClick(v: View?) {
        tagsView.tagItemClickListener?.invoke(tag)
    }
}
