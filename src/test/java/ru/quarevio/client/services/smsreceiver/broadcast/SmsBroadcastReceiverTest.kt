/*
 * Sends SMS retriever broadcasts to the app and checks the SMS code store. A broadcast with a
 * success status and a message fills smsCode, and a later broadcast with a timeout status leaves
 * the earlier code unchanged.
 */
package ru.quarevio.client.services.smsreceiver.broadcast

import android.content.Intent
import android.os.Looper
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.client.MainApplication

@RunWith(RobolectricTestRunner::class)
class SmsBroadcastReceiverTest {

    @Test
    fun retrievedSmsFillsTheCodeFromItsFirstLine() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val intent = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(app.packageName)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Code: 12-34\nhash")
        app.sendBroadcast(intent)
        // Idling the main looper delivers the broadcast to the registered receiver before the
        // assertion runs.
        shadowOf(Looper.getMainLooper()).idle()
        // From "Code: 12-34\nhash" only the first line is used, and only its digits are kept,
        // giving 1234.
        assertEquals("1234", app.smsCodeStore.smsCode.value)

        // The same intent is reused with its status and message extras replaced.
        intent.putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.TIMEOUT))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Code: 5678")
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1234", app.smsCodeStore.smsCode.value)
    }
}
