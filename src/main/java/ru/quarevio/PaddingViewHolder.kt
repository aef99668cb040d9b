package ru.quarevio

import android.view.ViewGroup

/** An empty row of the flat slide, as high as its item's dimension. */
class PaddingViewHolder(private val binding: PaddingBinding) : BaseQuestionViewHolder(binding.root) {
    override fun bindItem(item: ListItem) {
        val height = dimen((item as PaddingItem).dimenRes)
        binding.space.layoutParams = (binding.space.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
            .apply { this.height = height }
    }
}
