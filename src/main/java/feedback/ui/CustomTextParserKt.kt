/*
 * Turns text marked up with angle-bracket tags into one styled text span plus a list of range
 * spans. It works in two passes. First, every tag is matched and mapped to a FormatTag; an unknown
 * tag throws IllegalArgumentException here, outside the later try block. Second, the tags are
 * walked in order, and one shared TextRangeEditor strips each tag from the text. Each tag then
 * either sets a whole-text setting (alignment, size or style) or adds spans from the editor's
 * range callbacks. The cleaned text and the final settings become the first span passed to the
 * callback.
 */
package feedback.ui

import androidx.compose.runtime.Composable

@Composable
fun parseCustomText(
    formatedText: String,
    result: (FormatSpan) -> Unit
) {
    // The non-greedy pattern matches from each '<' to the nearest '>', so anything between angle
    // brackets counts as a tag and must be in the list below.
    val regex = "(<.*?>)".toRegex()
    // Shrinks as tags and link targets are cut out, and grows when a "* " marker is inserted; its
    // final value is the text of the styled span.
    var currentText = formatedText
    // Null when the text has no tags; the text then passes through unchanged with the default
    // settings.
    val automat = regex.find(formatedText)?.let { firstResult ->
        val tags = mutableListOf<FormatTag>()
        var nextResult: MatchResult? = firstResult

        while (nextResult != null) {
            // Group 0 is the whole match, and its range is in the coordinates of the original,
            // unedited string.
            nextResult.groups.firstOrNull()?.let { group ->
                tags.add(
                    when (group.value) {
                        "<##>" -> FormatTag.SmallSizeTag(group.range)
                        "<#>" -> FormatTag.LargeSizeTag(group.range)
                        "<center>" -> FormatTag.CenterTag(group.range)
                        "<right>" -> FormatTag.RightTag(group.range)
                        "<h1>" -> FormatTag.H1Tag(group.range)
                        "<h2>" -> FormatTag.H2Tag(group.range)
                        "<p>" -> FormatTag.P1Tag(group.range)
                        "<a>" -> FormatTag.LinkTag(group.range)
                        "<em>" -> FormatTag.EmphasisTag(group.range)
                        "<s>" -> FormatTag.StrikeTag(group.range)
                        "<str>" -> FormatTag.StrongTag(group.range)
                        "<req>" -> FormatTag.RequiredTag(group.range)
                        else -> throw IllegalArgumentException(group.value)
                    }
                )
            }

            // next() resumes the search after the previous match, so the tags stay in
            // left-to-right order.
            nextResult = nextResult.next()
        }
        tags
    }

    val formatElements = mutableListOf<FormatSpan>()
    // Whole-text settings: when several tags set the same one, the last of them wins.
    var boldText = TextStyleType.Default
    // One editor serves all tags; its offset is raised by each cut link target and lowered by 2
    // for each inserted "* ".
    val textEditor = TextRangeEditor()
    var alignment = TextAlignment.Left
    var fontSize = ItemSize.Normal

    if (automat != null) {
        // A failing tag stops the processing of all remaining tags
        try {
            for (element in automat) {
                // The range passed here is still the tag's position in the original string.
                currentText = textEditor.removeTag(currentText, element.range)

                when (element) {

                    is FormatTag.EmphasisTag -> textEditor.withEmphasisRanges {
                        // Each of the three ranges may be null; only the non-null ones add a span.
                        italic, underline, bold ->

                        italic?.run {
                            formatElements.add(
                                FormatSpan.FormatItalicSpan(
                                    first,
                                    last
                                )
                            )
                        }

                        underline?.run {
                            formatElements.add(
                                FormatSpan.FormatUnderlineSpan(
                                    first,
                                    last
                                )
                            )
                        }

                        bold?.run {
                            formatElements.add(
                                FormatSpan.FormatStrongSpan(
                                    first,
                                    last
                                )
                            )
                        }
                    }

                    is FormatTag.RightTag -> alignment = TextAlignment.Right
                    is FormatTag.CenterTag -> alignment = TextAlignment.Center
                    is FormatTag.LargeSizeTag -> fontSize = ItemSize.Large
                    is FormatTag.SmallSizeTag -> fontSize = ItemSize.Small
                    is FormatTag.LinkTag -> textEditor.withLinkRanges {
                        linkRights, boldRights ->

                        linkRights?.run {
                            // The end index is exclusive. For example, "ab|cd" with first 0 and
                            // last 5 gives title "ab" and target "cd".
                            val linkOrBoldRightsText = currentText.substring(
                                first, last
                            )

                            val linkText = linkOrBoldRightsText.substringAfter(
                                "|"
                            )
                            // Without a "|", both substringBefore and substringAfter return the
                            // whole text, so the title and the target are the same string.
                            val titleText = linkOrBoldRightsText.substringBefore(
                                "|"
                            )

                            // Drop the "|target" part and shift later ranges by its length
                            val removedRange = (first + titleText.length)..(first + linkOrBoldRightsText.length - 1)
                            // Adds the count of cut characters, 3 in the example, so that later
                            // tag ranges line up with the shortened text.
                            textEditor.offset += removedRange.last - removedRange.first + 1
                            currentText = currentText.removeRange(removedRange)

                            // The span covers only the title, 0 to 2 in the example, and carries
                            // the target text.
                            formatElements.add(
                                FormatSpan.FormatLinkSpans.FormatLinkSpan(
                                    first,
                                    first + titleText.length, linkText
                                )
                            )
                        }

                        // Handled like the link range above, but it emits a bold span that also
                        // carries the text after "|".
                        boldRights?.run {
                            val linkOrBoldRightsText = currentText.substring(
                                first, last
                            )

                            val linkText = linkOrBoldRightsText.substringAfter(
                                "|"
                            )
                            val titleText = linkOrBoldRightsText.substringBefore(
                                "|"
                            )

                            val removedRange = (first + titleText.length)..(first + linkOrBoldRightsText.length - 1)
                            textEditor.offset += removedRange.last - removedRange.first + 1
                            currentText = currentText.removeRange(removedRange)

                            formatElements.add(
                                FormatSpan.FormatLinkSpans.FormatBoldSpan(
                                    first,
                                    first + titleText.length, linkText
                                )
                            )
                        }
                    }

                    is FormatTag.StrikeTag -> textEditor.withOpenRanges {
                        // A strike tag gives the editor's open range as a FormatOpenSpan.
                        openIntRange ->

                        formatElements.add(
                            FormatSpan.FormatOpenSpan(
                                openIntRange.first,
                                openIntRange.last
                            )
                        )
                    }

                    is FormatTag.StrongTag -> textEditor.withStrongRanges {
                        openIntRange ->
                        formatElements.add(
                            FormatSpan.FormatStrongSpan(
                                openIntRange.first,
                                openIntRange.last
                            )
                        )
                    }

                    is FormatTag.H1Tag -> boldText = TextStyleType.H1
                    is FormatTag.H2Tag -> boldText = TextStyleType.H2
                    is FormatTag.RequiredTag -> {
                        // Balances the two characters inserted at the front, so later ranges keep
                        // pointing at the same text.
                        textEditor.offset = textEditor.offset - 2
                        // The marker always goes at index 0, wherever the tag was.
                        currentText = StringBuilder(currentText).insert(
                            0, "* "
                        ).toString()
                        // This span covers the "* " marker at index 0.
                        formatElements.add(
                            FormatSpan.FormatBulletSpan(
                                0,
                                2,
                            )
                        )
                    }

                    is FormatTag.P1Tag -> {
                        boldText = TextStyleType.P1
                    }
                }
            }
        } catch (ignore: Exception) {
        }
    }

    // Inserted at index 0, so the receiver gets the styled text first, then the spans in the order
    // the tags produced them.
    formatElements.add(
        0,
        FormatSpan.FormatStyledSpan(
            currentText,
            boldText,
            fontSize,
            alignment
        )
    )

    // The callback runs synchronously, once per span.
    formatElements.forEach {
        result(it)
    }
}
