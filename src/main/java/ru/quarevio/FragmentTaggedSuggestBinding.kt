/*
 * Inflates fragment_tagged_suggest and looks up its seven child views by id into one object. It
 * does not implement ViewBinding, so the root is exposed as the plain root field.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.android.wizard.impl.taggedsuggest.view.HeaderRecyclerView
import ru.quarevio.client.R

/** The tagged suggest screen's views (`fragment_tagged_suggest`). */
internal class FragmentTaggedSuggestBinding(
    val root: LinearLayout,
    val taggedSuggestClose: Button,
    val taggedSuggestRvHeader: HeaderRecyclerView,
    val taggedSuggestTvEmptyError: TextView,
    val taggedSuggestTagsVariant: RecyclerView,
    val taggedSuggestSpace: View,
    val taggedSuggestRvResults: RecyclerView,
    val taggedSuggestBtnDone: Button
) {
    companion object {
        /**
         * Creates the binding in one step: inflate, cast, then find each child.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentTaggedSuggestBinding {
            // When attach is true and parent is not null, LayoutInflater returns the parent rather
            // than the layout's root, so the cast and the lookups then run on the parent. A root
            // that is not a LinearLayout throws ClassCastException.
            val root = inflater.inflate(R.layout.fragment_tagged_suggest, parent, attach) as LinearLayout
            return FragmentTaggedSuggestBinding(
                root,
                root.findViewById(R.id.tagged_suggest_close),
                root.findViewById(R.id.tagged_suggest_rv_header),
                root.findViewById(R.id.tagged_suggest_tv_empty_error),
                root.findViewById(R.id.tagged_suggest_tags_variant),
                root.findViewById(R.id.tagged_suggest_space),
                root.findViewById(R.id.tagged_suggest_rv_results),
                root.findViewById(R.id.tagged_suggest_btn_done)
            )
        }
    }
}
