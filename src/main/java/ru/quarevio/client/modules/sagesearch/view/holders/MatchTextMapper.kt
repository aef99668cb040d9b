/*
 * Maps a regex match to its value passed through emptyToNull and then cleanMatch(""), and yields
 * null whenever emptyToNull does.
 */
package ru.quarevio.client.modules.sagesearch.view.holders

import kotlin.text.MatchResult
import ru.quarevio.CollectionUtils
import textformat.cleanMatch

private object MatchTextMapper : (MatchResult) -> String? {
    override fun invoke(match: MatchResult): String? {
        return CollectionUtils.emptyToNull(match.value)?.cleanMatch("")
    }
}
