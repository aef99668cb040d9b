package ru.quarevio

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binding of item_question_tag_choice_variants: the list of offered tags alone, which is also its root. */
class TagChoiceVariantsBinding(private val rootView: RecyclerView, @JvmField val tagsRecycler: RecyclerView) : ViewBinding {
    override fun getRoot(): RecyclerView = rootView
}
