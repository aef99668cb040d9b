package ru.quarevio

import android.content.res.Resources
import androidx.annotation.StringRes

/**
 * Turns lexical form keys into the words of the current dictionary, e.g. "specialists" into the
 * word that the loaded service uses for its specialists. A key that the dictionary lacks is shown
 * as it is. Attached views are redrawn when a new dictionary arrives.
 */
class LexicalPresenter(private val resources: Resources) {

    private val views = LinkedHashSet<LexicalView>()
    private var forms: Map<String, String> = emptyMap()

    fun attach(view: LexicalView) {
        views.add(view)
    }

    fun detach(view: LexicalView) {
        views.remove(view)
    }

    fun update(entry: DictionaryEntry?) {
        forms = entry?.forms.orEmpty()
        views.toList().forEach { it.onLexicalFormChanged() }
    }

    /** The word for the key, cut to maxLength characters when maxLength is above zero. */
    fun format(lexicalForm: String, maxLength: Int): String {
        val word = forms[lexicalForm] ?: lexicalForm
        return if (maxLength > 0 && word.length > maxLength) word.take(maxLength) else word
    }

    fun getText(@StringRes resId: Int): String = format(resources.getString(resId), 0)

    /** Whether the app's own search line is active: the sage search screen turns it off while it is shown. */
    var isSearchActive = true
        private set

    fun setSearchActive(active: Boolean) {
        isSearchActive = active
    }

    /** Drops the dictionary a search loaded: the attached views go back to their own words. */
    fun release() = update(null)
}
