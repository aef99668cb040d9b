/*
 * Fills the second paywall preset layout from a PaywallPresetV2Item: badge, header, title,
 * description, close text and one action button. The button's background and text color depend on
 * the notice: the main style without one, the secondary style with one. A notice inflates the link
 * stub once and fills a clickable link and a details line. The action button and close text report
 * through a weakly held listener, which extends the first holder's listener.
 */
package ru.quarevio.client.modules.paywall.view.adapter.holders

import android.text.method.LinkMovementMethod
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import java.lang.ref.WeakReference
import ru.quarevio.PaywallBaseHolder
import ru.quarevio.PaywallLinkBinding
import ru.quarevio.PaywallPresetV2Binding
import ru.quarevio.PaywallPresetV2Item
import ru.quarevio.buildLinkText
import ru.quarevio.client.R
import ru.quarevio.client.modules.paywall.data.PaywallItem
import ru.quarevio.getColor
import ru.quarevio.setOnClick

class PaywallPresetHolderV2(private val binding: PaywallPresetV2Binding) :
    PaywallBaseHolder(binding.root) {
    /**
     * Lazy, so the color is read on the first notice bind and then reused.
     */
    private val linkColor by lazy { getColor(R.color.preset_link_color) }
    private var linkBinding: PaywallLinkBinding? = null
    var listener: WeakReference<PaywallPresetV2Listener>? = null

    override fun bind(item: PaywallItem) {
        // Other item types are skipped, and the views keep their earlier contents.
        if (item !is PaywallPresetV2Item) return

        binding.badge.run {
            text = item.badge
            isVisible = !item.badge.isNullOrEmpty()
        }
        binding.header.text = item.header
        binding.title.text = item.title
        binding.description.text = item.description
        binding.close.text = item.closeText
        binding.actionButton.text = item.actionText

        // buttonColor holds a drawable resource id and buttonText a color resource id.
        val (buttonColor, buttonText) = when (item.notice) {
            null -> Pair(R.drawable.bg_paywall_main_button, R.color.pr_white)
            else -> Pair(R.drawable.bg_paywall_secondary_button, R.color.text_dark)
        }
        binding.actionButton.setBackgroundResource(buttonColor)
        binding.actionButton.setTextColor(ContextCompat.getColor(itemView.context, buttonText))

        item.notice?.run {
            val noticeText = "$message $linkText"
            if (linkBinding == null) {
                // Inflated only once, since a ViewStub cannot be inflated twice; later binds reuse
                // this binding.
                linkBinding = PaywallLinkBinding.bind(binding.noticeStub.inflate())
            }
            buildLinkText(noticeText, linkText, linkText, linkColor, true, false) { link ->
                listener?.get()?.onLinkClick(link)
            }.also { spannable -> linkBinding?.text?.text = spannable }
            // Lets the text view pass taps to the link span, which calls onLinkClick with
            // linkText.
            linkBinding?.text?.movementMethod = LinkMovementMethod.getInstance()
            linkBinding?.textDetails?.text = details
        }
        // Runs after the inflation above, so it also sets the row's visibility on the first bind
        // that has a notice.
        linkBinding?.root?.isVisible = item.notice != null
    }

    init {
        binding.badge.applyDefaultTypeface()
        binding.actionButton.run {
            applyDefaultTypeface()
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }
        binding.actionButton.setOnClick { listener?.get()?.onExtraClick() }
        binding.close.setOnClick { listener?.get()?.onCloseClick() }
    }

    /**
     * Implementers must also provide onActionClick and onDetailsClick, though this holder calls
     * only onExtraClick, onCloseClick and onLinkClick.
     */
    interface PaywallPresetV2Listener : PaywallPresetHolder.PaywallPresetListener {
        fun onExtraClick()
    }

    companion object
}
