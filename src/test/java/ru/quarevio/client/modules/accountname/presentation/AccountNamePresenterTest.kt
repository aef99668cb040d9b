package ru.quarevio.client.modules.accountname.presentation

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.AccountInfoProvider
import ru.quarevio.AccountNameEditor
import ru.quarevio.AccountNameModel
import ru.quarevio.AccountNameView
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.ClickhouseTracker
import ru.quarevio.client.R
import ru.quarevio.client.core.common.Gender
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

@RunWith(RobolectricTestRunner::class)
class AccountNamePresenterTest {

    private class View : AccountNameView {
        var saveEnabled: Boolean? = null
        val errors = mutableListOf<Int>()
        var progress = false
        override fun setName(name: String) {}
        override fun setGender(gender: Gender) {}
        override fun showProgress(show: Boolean) { progress = show }
        override fun setSaveEnabled(boolean: Boolean) { saveEnabled = boolean }
        override fun showError(messageRes: Int) { errors += messageRes }
        override fun showMessage(messageRes: Int) { errors += messageRes }
        override fun dismissSnackbar() {}
        override fun hideKeyboard() {}
    }

    private val view = View()
    private val edits = mutableListOf<Pair<String?, Gender?>>()
    private var exited = false
    private val account = object : AccountInfoProvider {
        override val name = "Anna"
        override val gender = Gender.FEMALE
    }
    private val presenter = AccountNamePresenter(
        view,
        object : AccountNameModel { override fun exit() { exited = true } },
        object : AccountNameEditor { override fun editAccount(name: String?, gender: Gender?) { edits += name to gender } },
        account,
        AndroidResourceProvider(RuntimeEnvironment.getApplication()),
        object : AnalyticsTracker { override fun track(event: ClickhouseEvent) {} },
        object : ClickhouseTracker {
            override fun trackEvent(event: app.analytics.events.AnalyticsEvent) {}
            override fun track(event: ClickhouseEvent) {}
        },
        { }
    ).apply { resetToInitial() }

    @Test
    fun aChangedNameIsSavedAloneAndTheScreenCloses() {
        presenter.onStart()
        assertEquals(false, view.saveEnabled)
        presenter.onNameEdited("Maria")
        assertEquals(true, view.saveEnabled)
        presenter.onSaveClicked()
        assertEquals(listOf<Pair<String?, Gender?>>("Maria" to null), edits)
        presenter.onEditSuccess("Maria", null)
        assertFalse(view.progress)
        assertTrue(exited)
    }

    @Test
    fun aNameWithADigitOrUnderTwoLettersIsRefused() {
        for (name in listOf("A", "Anna2")) {
            presenter.onNameEdited(name)
            assertEquals(false, view.saveEnabled)
            presenter.onSaveClicked()
        }
        assertTrue(edits.isEmpty())
        assertEquals(listOf(R.string.user_account_error_wrong_name, R.string.user_account_error_wrong_name), view.errors)
    }

    @Test
    fun onlyTheChangedGenderIsSentAndItSurvivesRecreation() {
        presenter.onGenderClicked(Gender.MALE)
        val saved = Bundle().also(presenter::onSaveInstanceState)
        val again = AccountNamePresenter(view, object : AccountNameModel { override fun exit() {} },
            object : AccountNameEditor { override fun editAccount(name: String?, gender: Gender?) { edits += name to gender } },
            account, AndroidResourceProvider(RuntimeEnvironment.getApplication()),
            object : AnalyticsTracker { override fun track(event: ClickhouseEvent) {} },
            object : ClickhouseTracker {
                override fun trackEvent(event: app.analytics.events.AnalyticsEvent) {}
                override fun track(event: ClickhouseEvent) {}
            }, { })
        again.onRestoreInstanceState(saved)
        again.onSaveClicked()
        assertEquals(listOf<Pair<String?, Gender?>>(null to Gender.MALE), edits)
    }
}
