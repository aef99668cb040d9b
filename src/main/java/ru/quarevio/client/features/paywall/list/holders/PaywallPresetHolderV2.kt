/*
 * Binds the second version of the paywall preset row: title, price texts, an optional badge,
 * debounced pay and details buttons, and an optional description with a tappable link. Bind never
 * changes the pay button's visibility; instead, a description switches it from the main to the
 * secondary style and hides the badge. Taps go to a PresetV2Listener held through a weak
 * reference. The description stub is inflated on the first bind that has a description and reused
 * afterwards.
 */
package ru.quarevio.client.features.paywall.list.holders

import android.annotation.SuppressLint
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.absoluteValue
import ru.quarevio.BaseHolder
import ru.quarevio.PaywallDescriptionBinding
import ru.quarevio.PaywallPresetV2
import ru.quarevio.PaywallPresetV2Binding
import ru.quarevio.client.R
import ru.quarevio.client.core.view.util.applyUrlSpan
import ru.quarevio.client.features.paywall.list.items.PaywallItem
import ru.quarevio.getColor

internal class PaywallPresetHolderV2(
    private val binding: PaywallPresetV2Binding
) : BaseHolder(binding.root) {

    /**
     * Null until the first item with a description inflates the stub, since a ViewStub can be
     * inflated only once.
     */
    private var descriptionBinding: PaywallDescriptionBinding? = null

    var listenerRef: WeakReference<PresetV2Listener>? = null

    /**
     * Resolved on first use, inside the first bind that has a description.
     */
    private val linkColor by lazy { this.getColor(R.color.preset_link_color) }

    init {
        with(binding) {
            title.applyBoldTypeface()
            payButton.applyBoldTypeface()
            payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)

            // Taps within 500 ms of the previous accepted one are ignored
            payButton.setOnClickListener(object : View.OnClickListener {
                private val lastClick = AtomicLong()
                override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    // lastClick starts at 0, so the first tap always passes; after a tap at 10000
                    // ms, one at 10400 is dropped and one at 10600 passes.
                    if (now.minus(lastClick.get()).absoluteValue > 500L) {
                        lastClick.set(now)
                        // The pay button reports onPrimaryClick, not the inherited onPayClick.
                        listenerRef?.get()?.onPrimaryClick()
                    }
                }
            })

            details.setOnClickListener(object : View.OnClickListener {
                private val lastClick = AtomicLong()
                override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now.minus(lastClick.get()).absoluteValue > 500L) {
                        lastClick.set(now)
                        listenerRef?.get()?.onDetailsClick()
                    }
                }
            })
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bind(item: PaywallItem) {
        if (item !is PaywallPresetV2) return

        with(binding) {
            title.text = item.title
            title.visibility = if (!item.title.isNullOrEmpty()) View.VISIBLE else View.GONE

            subtitle.text = item.subtitle
            feature.text = item.feature
            price.text = item.price
            details.text = item.buttonText

            // The badge shows only when the item has one and has no description; a badge alongside
            // a description stays hidden.
            badgeContainer.visibility = if (item.badge != null && item.description == null) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // With no badge the old text is left in place, which is harmless because the container
            // is hidden in that case.
            item.badge?.let(badgeText::setText)

            payButton.setText(item.payText)

            // With a description, the pay button gets the secondary background and dark text;
            // without one, it gets the main background and white text.
            val (buttonBackground, textColor) = if (item.description != null) {
                R.drawable.paywall_bg_secondary_button to R.color.view_text_dark
            } else {
                R.drawable.paywall_bg_main_button to R.color.view_white
            }

            payButton.setBackgroundResource(buttonBackground)
            // The color resource is resolved here, because setTextColor takes a color value, not a
            // resource id.
            payButton.setTextColor(ContextCompat.getColor(itemView.context, textColor))

            // With no description, bind stops here, and a description view inflated by an earlier
            // bind is hidden.
            val description = item
                .description
                ?: run {
                    descriptionBinding?.textView?.visibility = View.GONE
                    descriptionBinding?.footerView?.visibility = View.GONE
                    // Hides the description views that an earlier bind may have shown, since the
                    // holder is reused.
                    return
                }
            // The link text follows the prefix after one space, e.g. prefix "See" and link text
            // "terms" give "See terms".
            val htmlString = "${description.prefix} ${description.linkText}"
            if (descriptionBinding == null) {
                descriptionBinding = PaywallDescriptionBinding.bind(descriptionStub.inflate())
            }
            descriptionBinding
                ?.textView
                ?.text = htmlString.applyUrlSpan(
                forms = description.linkText,
                forms2 = description.linkText,
                linkColor = linkColor,
                sameColor = true,
                showUnderline = false,
                context = binding.root.context
            ) { url ->
                listenerRef
                    ?.get()
                    ?.onLinkClick(url)
            }
            // Without LinkMovementMethod the TextView does not pass taps to its clickable spans.
            descriptionBinding?.textView?.movementMethod = LinkMovementMethod.getInstance()
            descriptionBinding?.footerView?.text = description.footer
            descriptionBinding?.textView?.visibility = View.VISIBLE
            descriptionBinding?.footerView?.visibility = View.VISIBLE
        }
    }

    companion object

    /**
     * Implementers must still provide onPayClick and onSkipClick, though this holder calls only
     * onPrimaryClick, onDetailsClick and onLinkClick.
     */
    interface PresetV2Listener : PaywallPresetHolder.PresetListener {
        fun onPrimaryClick()
    }
}
