/*
 * Splits message text into plain strings and link objects, in their order, so a caller can rewrite
 * the links and then flatten the text again. For example, `Call <a href="tel:1" id="x">me</a> now`
 * gives the parts "Call ", then a Link (id x, href tel:1, text "me", not visible), then " now".
 */
package ru.quarevio

import ru.quarevio.shared.chats.data.models.MessageAction

/** Parses `<a href="..." id="...">text</a>` links; `tel:` links are hidden numbers unless `data-visible="true"`. */
class MessageTextFormatter {

    class Link(private var id: String?, private var url: String?, private var text: String, val isVisible: Boolean) {
        fun id(): String? = id
        fun text(): String = text
        fun setText(text: String) { this.text = text }
        fun url(): String? = url
        fun setUrl(url: String) { this.url = url }
    }

    class Parsed(val parts: List<Any>) {
        fun links(): List<Link> = parts.filterIsInstance<Link>()
        fun hiddenLinks(): List<Link> = links().filter { it.url()?.startsWith("tel:") == true && !it.isVisible }
    }

    fun parse(text: String): Parsed? {
        val parts = mutableListOf<Any>()
        var last = 0
        // The text is cut between matches. The last match's end + 1 marks where the next plain
        // part starts, and the tail after the final match is added last. Empty text yields one
        // empty part.
        LINK.findAll(text).forEach { match ->
            parts += text.substring(last, match.range.first)
            val attrs = ATTR.findAll(match.groupValues[1]).associate { it.groupValues[1] to it.groupValues[2] }
            parts += Link(attrs["id"], attrs["href"], match.groupValues[2], attrs["data-visible"] == "true")
            last = match.range.last + 1
        }
        parts += text.substring(last)
        return Parsed(parts)
    }

    fun url(actionId: String): String = "action:$actionId"

    fun toPlain(parsed: Parsed): String? = parsed.parts.joinToString("") { if (it is Link) it.text() else it.toString() }

    private companion object {
        /**
         * The lazy `(.*?)` ends each link at its nearest `</a>`. The `.` does not cross line
         * breaks.
         */
        val LINK = Regex("""<a\s*([^>]*)>(.*?)</a>""")
        val ATTR = Regex("""([\w-]+)="([^"]*)"""")
    }
}
