/*
 * Binds an info item to its text view. HTML text is parsed in compact mode, bold is applied
 * through the typeface, and the style decides whether an icon shows and which one.
 */
package ru.quarevio

import android.graphics.Typeface
import android.view.View
import androidx.core.text.HtmlCompat
import ru.quarevio.android.wizard.impl.objects.questions.InfoStyle
import ru.quarevio.android.wizard.impl.objects.questions.TextFormat
import ru.quarevio.client.R

/** An info block on the flat slide: the text (HTML read as such), an icon for an important or contacts block. */
class QuestionInfoViewHolder(private val binding: InfoBinding) : BaseQuestionViewHolder(binding.root) {
    override fun bindItem(item: ListItem) {
        val info = item as InfoItem
        binding.text.text = if (info.format == TextFormat.HTML) {
            HtmlCompat.fromHtml(info.text, HtmlCompat.FROM_HTML_MODE_COMPACT)
        } else {
            info.text
        }
        // The style is set on both branches, so a recycled holder does not keep bold from an
        // earlier item.
        binding.text.setTypeface(null, if (info.isBold) Typeface.BOLD else Typeface.NORMAL)
        when (info.style) {
            // DEFAULT hides the icon and the other styles show it, so every bind sets the icon's
            // visibility again for recycled rows.
            InfoStyle.DEFAULT -> binding.iconStart.visibility = View.GONE
            InfoStyle.IMPORTANT -> binding.iconStart.showIcon(R.drawable.wizard_info_important)
            InfoStyle.CONTACTS -> binding.iconStart.showIcon(R.drawable.wizard_info_contacts)
        }
        binding.additionalSpace.visibility = if (info.isAdditional) View.VISIBLE else View.GONE
    }

    /**
     * Sets the icon and makes it visible, which undoes a GONE left behind by an earlier DEFAULT
     * bind.
     */
    private fun android.widget.ImageView.showIcon(icon: Int) {
        setImageResource(icon)
        visibility = View.VISIBLE
    }
}
