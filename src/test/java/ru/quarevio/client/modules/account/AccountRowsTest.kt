package ru.quarevio.client.modules.account

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.quarevio.client.R
import ru.quarevio.client.modules.account.presentation.view.AccountCredentialView
import ru.quarevio.client.modules.account.presentation.view.AccountSocialNetworkView

@RunWith(RobolectricTestRunner::class)
class AccountRowsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun credentialRowShowsItsHintAndASocialRowOnceTiedOffersNoTie() {
        val credential = AccountCredentialView(
            activity,
            Robolectric.buildAttributeSet().addAttribute(R.attr.acv_hint, "Phone").build()
        )
        credential.setCredential("+7 900 000-00-00")
        assertEquals("Phone", credential.binding.hint.text.toString())
        assertEquals("+7 900 000-00-00", credential.binding.credential.text.toString())

        val social = AccountSocialNetworkView(
            activity,
            Robolectric.buildAttributeSet().addAttribute(R.attr.asn_tied_text, "Tied").build()
        )
        assertEquals("Tied", social.binding.tvAlreadyTied.text.toString())
        social.setState(isTied = false)
        assertTrue(social.isClickable)
        assertEquals(View.GONE, social.binding.ivSocialIcon.visibility)
        social.setState(isTied = true)
        assertFalse(social.isClickable)
        assertEquals(View.VISIBLE, social.binding.ivSocialIcon.visibility)
        assertEquals(View.GONE, social.binding.group.visibility)
    }
}
