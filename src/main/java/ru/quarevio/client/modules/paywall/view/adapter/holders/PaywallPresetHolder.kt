/*
 * Fills a paywall preset card from a PaywallPresetItem: title, timer, prices, close and details
 * text, plus an action card that shows the item's loading state and label. If the item has a
 * notice, the action card and footer are hidden. A stub is then inflated once into a link row, and
 * its clickable span reports back through the listener. Clicks are wired once in init and passed
 * to a weakly held listener, so they are dropped if no listener is set or it has been collected.
 */
package ru.quarevio.client.modules.paywall.view.adapter.holders

import android.text.method.LinkMovementMethod
import android.util.TypedValue
import androidx.core.view.isVisible
import java.lang.ref.WeakReference
import ru.quarevio.PaywallBaseHolder
import ru.quarevio.PaywallLinkBinding
import ru.quarevio.PaywallPresetBinding
import ru.quarevio.PaywallPresetItem
import ru.quarevio.buildLinkText
import ru.quarevio.client.R
import ru.quarevio.client.modules.paywall.data.PaywallItem
import ru.quarevio.getColor
import ru.quarevio.setOnClick

class PaywallPresetHolder(private val binding: PaywallPresetBinding) : PaywallBaseHolder(binding.root) {
    /**
     * Lazy, so the color is looked up only when a notice is first bound, and then reused.
     */
    private val linkColor by lazy { getColor(R.color.black) }
    private var linkBinding: PaywallLinkBinding? = null
    var listener: WeakReference<PaywallPresetListener>? = null

    override fun bind(item: PaywallItem) {
        // Other item types are skipped, and the views keep whatever they showed before.
        if (item !is PaywallPresetItem) return

        binding.title.run {
            text = item.title
            isVisible = !item.title.isNullOrEmpty()
        }
        binding.timer.text = item.timer
        binding.price.text = item.price
        binding.oldPrice.text = item.oldPrice
        binding.close.text = item.closeText
        binding.details.text = item.detailsText
        binding.actionCard.setLoading(item.loading)
        binding.actionCard.setText(item.actionText)
        binding.actionCard.isVisible = item.notice == null
        binding.actionFooter.isVisible = item.notice == null
        // Hides the row when a later item has no notice; before the stub is first inflated
        // linkBinding is null and nothing happens here.
        linkBinding?.root?.isVisible = item.notice != null
        item.notice?.run {
            // For example, message "Read" and linkText "terms" give "Read terms".
            val noticeText = "$message $linkText"
            // A ViewStub can be inflated only once, so the binding is kept and reused on later
            // binds.
            if (linkBinding == null) {
                linkBinding = PaywallLinkBinding.bind(binding.noticeStub.inflate())
            }
            buildLinkText(noticeText, linkText, linkText, linkColor, true, false) { link ->
                listener?.get()?.onLinkClick(link)
            }.also { spannable -> linkBinding?.text?.text = spannable }
            // Without LinkMovementMethod the text view would not pass taps to the link span.
            linkBinding?.text?.movementMethod = LinkMovementMethod.getInstance()
            linkBinding?.textDetails?.text = details
        }
    }

    init {
        binding.title.applyDefaultTypeface()
        binding.details.applyDefaultTypeface()
        binding.actionCard.binding.actionButton.run {
            applyDefaultTypeface()
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }
        binding.actionCard.setOnClick { listener?.get()?.onActionClick() }
        binding.close.setOnClick { listener?.get()?.onCloseClick() }
        binding.details.setOnClick { listener?.get()?.onDetailsClick() }
    }

    interface PaywallPresetListener {
        fun onActionClick()
        fun onLinkClick(link: String)
        fun onCloseClick()
        fun onDetailsClick()
    }

    companion object

}
