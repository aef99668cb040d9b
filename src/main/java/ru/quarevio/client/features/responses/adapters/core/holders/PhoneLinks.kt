/*
 * Finds phone numbers with Android's PHONE pattern and turns each match that has at least five
 * digits into a UrlSpan. Tapping the span passes the cleaned number to the callback. The text is
 * then set with LinkMovementMethod so the spans receive taps.
 */
package ru.quarevio.client.features.responses.adapters.core.holders

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.widget.TextView
import ru.quarevio.UrlClickCallback
import ru.quarevio.UrlSpan
import ru.quarevio.client.R

/** Shows [text] with each phone number in it (five digits or more) a link; a tap gives [onPhone] the number. */
internal fun TextView.showWithPhoneLinks(text: String, onPhone: (String) -> Unit) {
    val linked = SpannableStringBuilder(text)
    val matcher = Patterns.PHONE.matcher(text)
    while (matcher.find()) {
        // Keeps only digits and plus signs: "+7 (900) 123-45-67" becomes "+79001234567".
        val phone = matcher.group().filter { it.isDigit() || it == '+' }
        // A match such as "12-34" has four digits and stays plain text.
        if (phone.count(Char::isDigit) < 5) continue
        val span = UrlSpan(phone, context).apply {
            callback = UrlClickCallback(onPhone)
            color = context.getColor(R.color.preset_link_color)
        }
        // The span covers the whole match, including spaces and brackets, while the link carries
        // the cleaned number.
        linked.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    this.text = linked
    // Without this movement method, taps on the spans would not reach them.
    movementMethod = LinkMovementMethod.getInstance()
}
