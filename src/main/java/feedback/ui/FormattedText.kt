/*
 * Renders custom-formatted text with clickable links. The raw string is parsed into an
 * AnnotatedString, using a styler built from the font and colours, and the result is shown in
 * ClickableText, whose clicks go to the styler's link listener.
 */
package feedback.ui

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString

@Composable
internal fun FeedbackFormattedText(
    textFormatted: String,
    modifier: Modifier = Modifier,
    font: FeedbackTextStyle,
    color: FeedbackColor,
    linkColor: FeedbackColor,
    onLinkClick: ((String) -> Unit)? = null
) {
    val clRes = LocalClickableLinkResource.current
    val paragraphStyleBuilder = remember { ParagraphStyleBuilder() }
    // The styler is rebuilt only when the font, a colour or the click callback changes. The
    // paragraph builder above is kept for the whole composition.
    val styledText = remember(font, color, linkColor, onLinkClick) {
        FeedbackTextStyler(font, color, linkColor, clRes, onLinkClick)
    }

    // The string is parsed again on every recomposition into a fresh builder.
    val builder = AnnotatedString.Builder()
    parseCustomText(textFormatted, CustomTextFormatter(builder, styledText, paragraphStyleBuilder))

    val annotatedString = builder.toAnnotatedString()

    ClickableText(
        text = annotatedString,
        modifier = modifier,
        onClick = styledText.linkClickListener,
    )

}
