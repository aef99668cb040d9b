package feedback.ui

import app.lifecycle.UxFbSettings
import feedback.shared.sdk.api.network.entities.PostCampaignAnswersRequest
import feedback.shared.sdk.api.network.entities.PostVisitsRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class PostVisitsVolleyRequestTest {
    private val url = Presenter(ApiEndpoint.POST_ANSWERS, SdkSettingsAdapter(UxFbSettings()), "app-1", "http://localhost", "14")

    private fun key(body: Any): String? =
        PostVisitsVolleyRequest(url, body, null, {}).headers["Idempotency-Key"]

    @Test
    fun answersCarryAKeyThatIsTheSameOnEveryResend() {
        val sent = Date(1_700_000_000_000)
        val first = key(PostCampaignAnswersRequest(7, "uid-1", sent, listOf()))

        assertEquals(first, key(PostCampaignAnswersRequest(7, "uid-1", Date(sent.time), listOf())))
        assertNotEquals(first, key(PostCampaignAnswersRequest(8, "uid-1", sent, listOf())))
        assertNull(key(PostVisitsRequest(7)))
    }
}
