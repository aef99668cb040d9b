package ru.quarevio.client.repositories.dictionaries.view

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.quarevio.DictionariesRepositoryProvider
import ru.quarevio.DictionaryEntry
import ru.quarevio.LexicalPresenter
import ru.quarevio.R

class LexicalApp : Application(), DictionariesRepositoryProvider {
    val presenter by lazy { LexicalPresenter(resources) }
    override fun lexicalPresenter() = presenter
}

@RunWith(RobolectricTestRunner::class)
@Config(application = LexicalApp::class)
class LexicalTextViewTest {

    private val app = RuntimeEnvironment.getApplication() as LexicalApp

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

        app.presenter.update(DictionaryEntry(mapOf("specialists" to "tutors")))
        assertEquals("tutors are watching", view.text.toString())
    }
}
