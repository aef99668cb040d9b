/*
 * Binds a tag answer row: a leading icon view picked from the answer's variants, the text, and
 * delete and click listeners.
 */
package ru.quarevio.android.wizard.impl.tags.holders

import ru.quarevio.BaseViewHolder2
import ru.quarevio.DeleteListener
import ru.quarevio.ListItem2
import ru.quarevio.OnClickListener2
import ru.quarevio.TagAnswerBinding
import ru.quarevio.TagAnswerItem
import ru.quarevio.android.wizard.impl.objects.questions.VariantIconType
import ru.quarevio.android.wizard.impl.views.MetroIconView

class TagAnswerViewHolder(val binding: TagAnswerBinding) : BaseViewHolder2(binding.root) {

    companion object

    override fun bindListeners() {
        binding.tagView.setOnDeleteButtonListener {
            (item as TagAnswerItem?)?.id?.let { (listenerRef?.get() as DeleteListener?)?.onDeleteRequested(it) }
        }

        binding.root.setOnClickListener(OnClickListener2(this, 2))
    }

    override fun bindItem(dataObject: ListItem2) {
        val answerItem = dataObject as TagAnswerItem

        // This check comes first because all() is true on an empty list.
        if (answerItem.variants.isEmpty()) {
            binding.tagView.setStartViewVisibility(false)
        } else
            if (answerItem.variants.all { it.name.isEmpty() && it.iconType == VariantIconType.OTHER })
                with(binding.tagView) {
                    setStartViewVisibility(true)
                    setImageResource(ru.quarevio.client.R.drawable.ds_pin_16)
                }
            else with(binding.tagView) {
                setStartViewVisibility(true)
                MetroIconView(context).also {
                    it.setItems(
                        answerItem.variants.map { it.name },
                        tagStyle.iconStyle()
                    )
                    setStartView(it)
                }
            }

        val itemStr = dataObject.text
        val title = (item as TagAnswerItem?)?.text

        // && binds before ||, so the text is set when it differs from the current item's text, or
        // when both are null.
        if (item == null && itemStr == null || title != itemStr)
            binding.tagView.setText(itemStr)
    }
}
