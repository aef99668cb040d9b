/*
 * Binds a paywall preset item into a list row with a title, price texts, three debounced buttons
 * and an optional description with a tappable link. Taps and link clicks go to a listener that the
 * owner sets on listenerRef; they are dropped while that reference is unset or cleared. Whether
 * the item has a description decides the layout: without one the pay button and divider show, and
 * with one they hide and a view stub is inflated and reused by later binds.
 */
package ru.quarevio.client.features.paywall.list.holders

import android.annotation.SuppressLint
import android.view.View
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.absoluteValue
import ru.quarevio.BaseHolder
import ru.quarevio.PaywallDescriptionBinding
import ru.quarevio.PaywallPreset
import ru.quarevio.PaywallPresetBinding
import ru.quarevio.client.R
import ru.quarevio.client.core.view.util.applyUrlSpan
import ru.quarevio.client.features.paywall.list.items.PaywallItem
import ru.quarevio.getColor

internal class PaywallPresetHolder(
    private val binding: PaywallPresetBinding
) : BaseHolder(binding.root) {

    /**
     * Null until the first item with a description inflates the stub; kept afterwards because a
     * ViewStub can be inflated only once.
     */
    private var descriptionBinding: PaywallDescriptionBinding? = null

    /**
     * Held weakly so the row does not keep its listener alive, so the owner must hold the listener
     * elsewhere.
     */
    var listenerRef: WeakReference<PresetListener>? = null

    private val linkColor by lazy { this.getColor(R.color.view_black) }

    init {
        with(binding) {
            titleView.applyBoldTypeface()
            mainButton.applyBoldTypeface()

            payButton.binding.loadButtonTvTitle.applyBoldTypeface()
            payButton.binding.loadButtonTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)

            // Taps within 500 ms of the previous accepted one are ignored
            payButton.setOnClickListener(object : View.OnClickListener {
                private val lastClick = AtomicLong()
                override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    // lastClick starts at 0, so the first tap always passes; after a tap at 10000
                    // ms, one at 10400 is dropped and one at 10600 passes. absoluteValue also lets
                    // a tap through when the clock has gone back by more than 500 ms.
                    if (now.minus(lastClick.get()).absoluteValue > 500L) {
                        // Recorded before the listener lookup, so a tap with no listener still
                        // blocks that button for 500 ms; each button keeps its own AtomicLong.
                        lastClick.set(now)
                        listenerRef?.get()?.onPayClick()
                    }
                }
            })

            detailsButton.setOnClickListener(object : View.OnClickListener {
                private val lastClick = AtomicLong()
                override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now.minus(lastClick.get()).absoluteValue > 500L) {
                        lastClick.set(now)
                        listenerRef?.get()?.onDetailsClick()
                    }
                }
            })

            mainButton.setOnClickListener(object : View.OnClickListener {
                private val lastClick = AtomicLong()
                override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now.minus(lastClick.get()).absoluteValue > 500L) {
                        lastClick.set(now)
                        listenerRef?.get()?.onSkipClick()
                    }
                }
            })
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bind(item: PaywallItem) {
        // Items of any other type are ignored and the row keeps its previous content.
        if (item !is PaywallPreset) return

        with(binding) {
            titleView.text = item.title
            titleView.visibility = if (!item.title.isNullOrEmpty()) View.VISIBLE else View.GONE

            subtitleView.text = item.subtitle
            featureView.text = item.feature
            priceView.text = item.price

            detailsButton.text = item.buttonText
            mainButton.text = item.skipText
            payButton.setLoading(item.loading)
            payButton.setText(item.payText)

            payButton.visibility = if (item.description == null) {
                View.VISIBLE
            } else {
                View.GONE
            }

            divider.visibility = if (item.description == null) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // With no description, bind stops here, and a description view inflated by an earlier
            // bind is hidden.
            val description = item
                .description
                ?: run {
                    descriptionBinding?.textView?.visibility = View.GONE
                    descriptionBinding?.footerView?.visibility = View.GONE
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
            // Made visible again because a previous bind without a description may have hidden
            // them.
            descriptionBinding?.textView?.visibility = View.VISIBLE
            descriptionBinding?.footerView?.visibility = View.VISIBLE
        }
    }

    companion object

    /**
     * This holder calls all four methods: one for each button and onLinkClick from the
     * description.
     */
    interface PresetListener {
        fun onPayClick()
        fun onDetailsClick()
        fun onSkipClick()
        fun onLinkClick(url: String)
    }
}
