package ru.quarevio.client.repositories.dictionaries.view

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

    private val app = RuntimeEnvironment.getApplication() as DictionariesRepositoryProvider

    @Test
    fun showsTheDictionarysWordFormInItsRootTextAndFollowsANewDictionary() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.lexicalForm, "specialists")
            .addAttribute(R.attr.rootFormText, "%s are watching")
            .addAttribute(R.attr.lexicalMaxLength, "8")
            .build()
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val view = LexicalTextView(activity, attrs)
        activity.setContentView(view)

        view.text = "ignored"
        assertEquals("speciali are watching", view.text.toString())

        app.lexicalPresenter().update(DictionaryEntry(mapOf("specialists" to "tutors")))
        assertEquals("tutors are watching", view.text.toString())
    }
}
