package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import ru.quarevio.client.R

/** Makes the preset page's rows: a title and a text each, for the header, the bonus and every option. */
class PresetItemFactory {
    fun create(parent: ViewGroup): View = LayoutInflater.from(parent.context).inflate(R.layout.preset_item, parent, false)

    fun bind(row: View, item: Any) {
        val (title, text) = when (item) {
            is PresetHeaderItem -> item.title to item.text
            is PresetBonusItem -> item.title to item.text
            is PresetOptionItem -> item.id to item.label
            else -> null to item.toString()
        }
        row.findViewById<TextView>(R.id.preset_item_title).apply { this.text = title; isVisible = !title.isNullOrEmpty() }
        row.findViewById<TextView>(R.id.preset_item_text).apply { this.text = text; isVisible = !text.isNullOrEmpty() }
    }
}
