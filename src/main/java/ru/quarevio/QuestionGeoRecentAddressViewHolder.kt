/*
 * Shows one recent address. Each bind swaps in a RecentAddressAction for the bound item, and the
 * listener set once in setupViews runs whichever action is current.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.geo.holders.RecentAddressAction

/** A recent address of a geo question; a tap makes it the answer. */
class QuestionGeoRecentAddressViewHolder(val binding: GeoRecentAddressBinding) : BaseQuestionViewHolder(binding.root) {

    val answerListener: QuestionCallback? get() = callback()

    private var onClick: (() -> Unit)? = null

    override fun setupViews() {
        binding.item.setOnClickListener { onClick?.invoke() }
    }

    override fun bindItem(item: ListItem) {
        val recent = item as GeoRecentAddressItem
        onClick = RecentAddressAction(this, recent)
        binding.item.setText(recent.address.orEmpty())
        // The divider shows on every row except the first, at position 0.
        ViewUtils.setVisible(binding.divider, recent.position > 0)
    }
}
