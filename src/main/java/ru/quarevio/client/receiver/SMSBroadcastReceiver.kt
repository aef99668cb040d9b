/*
 * Handles SMS Retriever broadcasts, takes the confirmation code from a successfully retrieved
 * message, and posts it to confirmationCode on the app component's sMSReadHelper.
 */
package ru.quarevio.client.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import ru.quarevio.client.App

class SMSBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) return

        val extras = intent.extras
        val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as? Status
        // Any other status, or a missing one (null never equals SUCCESS), ends handling silently.
        if (smsRetrieverStatus?.statusCode != CommonStatusCodes.SUCCESS) return

        val messageText = extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String

        // Strips the fixed prefix and keeps the first line, so the prefix followed by "1234\nabc"
        // yields "1234".
        val confirmationCodeText = messageText
            .replace("<#>Код подтверждения: ", "")
            .split("\n".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()[0]

        (context.applicationContext as App).appComponent
            .sMSReadHelper.get()
            .confirmationCode
            .postValue(confirmationCodeText)
    }
}
