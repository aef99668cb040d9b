package ru.quarevio

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.PopupMenu

/**
 * A field of a number question on the flat slide: what the user types goes to its controller, and
 * where the question has units, a tap on the unit offers them.
 */
class NumberSingleViewHolder(private val binding: NumberSingleBinding) : BaseQuestionViewHolder(binding.root) {
    private var isBinding = false

    override fun setupViews() {
        binding.field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                val item = currentItem as NumberInputItem? ?: return
                if (!isBinding) callback()?.onEvent(item.questionId, NumberFieldEvent.TextTyped(item.index, s.toString()))
            }
        })
        binding.unitView.setOnClickListener { showUnits() }
    }

    override fun bindItem(item: ListItem) {
        val number = item as NumberInputItem
        // The item's text is set without reporting it back as typed.
        isBinding = true
        if (binding.field.getEditTextView().text.toString() != number.text) binding.field.setText(number.text)
        isBinding = false
        binding.field.setHint(number.placeholder)
        binding.unitView.text = number.unit?.title
        binding.unitView.visibility = if (number.units.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun showUnits() {
        val item = currentItem as NumberInputItem? ?: return
        val popup = PopupMenu(itemView.context, binding.unitView)
        item.units.forEachIndexed { index, unit -> popup.menu.add(0, index, index, unit.title) }
        popup.setOnMenuItemClickListener { menuItem ->
            callback()?.onEvent(item.questionId, NumberFieldEvent.UnitSelected(item.index, item.units[menuItem.itemId].id))
            true
        }
        popup.show()
    }
}
