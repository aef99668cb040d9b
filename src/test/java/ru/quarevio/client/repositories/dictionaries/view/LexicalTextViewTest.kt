/*
 * Checks LexicalTextView, whose shown text is a dictionary word form put into a root text, not
 * what is assigned to it. The view is built inside a set-up Activity, with attributes giving the
 * form key, a %s template and a maximum length. The application also acts as
 * DictionariesRepositoryProvider, so its presenter can push a new dictionary entry that the view
 * must follow.
 */
package ru.quarevio.client.repositories.dictionaries.view

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.DictionariesRepositoryProvider
import ru.quarevio.DictionaryEntry
import ru.quarevio.R

@RunWith(RobolectricTestRunner::class)
class LexicalTextViewTest {

    /**
     * The cast throws when the test class is created if the test application does not implement
     * DictionariesRepositoryProvider.
     */
    private val app = RuntimeEnvironment.getApplication() as DictionariesRepositoryProvider

    private fun specialistsView(): LexicalTextView {
        // A maximum length of 8 cuts the form, so "specialists" shows as "speciali" in the
        // template, as asserted below.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.lexicalForm, "specialists")
            .addAttribute(R.attr.rootFormText, "%s are watching")
            .addAttribute(R.attr.lexicalMaxLength, "8")
            .build()
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The view becomes the activity's content before any test uses it.
        return LexicalTextView(activity, attrs).also { activity.setContentView(it) }
    }

    @Test
    fun showsTheDictionarysWordFormInItsRootTextAndFollowsANewDictionary() {
        val view = specialistsView()

        // Whatever is assigned is replaced by the formatted word form.
        view.text = "ignored"
        assertEquals("speciali are watching", view.text.toString())

        // The new entry maps the key to "tutors", six letters, under the limit of 8, so it shows
        // whole.
        app.lexicalPresenter().update(DictionaryEntry(mapOf("specialists" to "tutors")))
        assertEquals("tutors are watching", view.text.toString())
    }

    @Test
    fun aStyledTextLongerThanTheWordFormKeepsItsStyleUpToTheFormsEnd() {
        val view = specialistsView()
        val bold = StyleSpan(Typeface.BOLD)

        view.text = SpannableString("a text much longer than the word form").apply { setSpan(bold, 0, length, 0) }

        val shown = view.text as Spanned
        assertEquals("speciali are watching", shown.toString())
        // The bold span covered the whole long input and now ends at the shown text's end, so it
        // is clipped to the new length instead of running past it.
        assertEquals(shown.length, shown.getSpanEnd(bold))
    }
}
