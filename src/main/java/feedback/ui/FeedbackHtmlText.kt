/*
 * Turns an HTML string into an AnnotatedString and draws it with the given font and colors. The p
 * tags are stripped, the rest is parsed in compact mode, and each URL span becomes an underlined
 * range tagged "url_tag". Only when a link callback is given is the text drawn clickable, and a
 * tap reports the URL under the tapped offset.
 */
package feedback.ui

import android.graphics.Typeface
import android.text.style.BulletSpan
import android.text.style.URLSpan
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat

/**
 * Text rendered from HTML, with clickable links when [onLinkClick] is set.
 */
@Composable
internal fun FeedbackHtmlText(
    text: String,
    modifier: Modifier = Modifier,
    font: FeedbackFont,
    color: FeedbackColor,
    linkColor: FeedbackColor,
    onLinkClick: ((String) -> Unit)? = null
) {
    // The size is used as sp, and the typeface comes from applying the font to the default
    // typeface.
    val textStyle = TextStyle(
        color = Color(color.intValue),
        fontSize = font.size.value.sp,
        fontFamily = FontFamily(font.applyTypeface(Typeface.DEFAULT)),
    )
    val linkTextStyle = SpanStyle(
        color = Color(linkColor.intValue),
        textDecoration = TextDecoration.Underline
    )
    val spanned = HtmlCompat.fromHtml(
        // <p> and </p> tags are removed before parsing
        text.replace(Regex("(<p>)|(</p>)"), ""),
        HtmlCompat.FROM_HTML_MODE_COMPACT
    )
    // Spans of every type are collected here, and any that are not URLSpan fall through the when
    // below with no effect.
    val spans = spanned.getSpans(0, spanned.length, Any::class.java).filter {
        // Bullet spans are skipped
        it !is BulletSpan
    }

    val annotatedString = with(AnnotatedString.Builder()) {
        // The parsed plain text is appended first, so span start and end offsets in the Spanned
        // map straight onto the builder's text.
        append(spanned.toString())
        spans.forEach { span ->
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            when (span) {
                // Supported
                is URLSpan -> {
                    // Storing the URL over the same range lets a tap find it by offset. For a link
                    // on characters 5 to 9, a tap at offset 7 returns this URL.
                    addStringAnnotation("url_tag", span.url, start, end)
                    addStyle(linkTextStyle, start, end)
                }
                // Unsupported
            }
        }
        toAnnotatedString()
    }

    // With no callback, plain Text is used, so links keep their style but do not respond to taps.
    onLinkClick?.let {
        // A query with start and end both at the tap offset returns the annotations that cover it,
        // and the first one's URL goes to the callback. Taps outside any link do nothing.
        ClickableText(
            text = annotatedString,
            modifier = modifier,
            style = textStyle,
            onClick = { offset ->
                annotatedString.getStringAnnotations(
                    tag = "url_tag",
                    start = offset,
                    end = offset
                )
                    .firstOrNull()?.also { span ->
                        it.invoke(span.item)
                    }
            }
        )
    } ?: Text(
        text = annotatedString,
        modifier = modifier,
        style = textStyle
    )
}
