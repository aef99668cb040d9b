/*
 * Handles the SMS Retriever broadcast. On success it takes the message text, keeps only the digits
 * of its first line and posts that string to the smsCode value of the store that DependencyLocator
 * gives for the receiving context. Any other action, a missing status or a non-success status
 * leaves the store unchanged.
 */
package ru.quarevio.client.services.smsreceiver.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import ru.quarevio.DependencyLocator
import ru.quarevio.SmsReceiverDependencies

/**
 * BroadcastReceiver для запуска уведомления о получении смс
 */
class SmsBroadcastReceiver : BroadcastReceiver() {

    /**
     * При получении смс, обновляет код получения смс
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Only the SMS-retrieved action is handled; any other intent returns before extras are
        // read.
        if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED" != intent.action) return

        val extras = intent.extras
        // A missing extras bundle, or a status extra that is not a Status, ends handling without
        // posting anything.
        val status: Status = (extras?.get(SmsRetriever.EXTRA_STATUS) as? Status) ?: return

        when (status.statusCode) {
            // If the message extra is absent, toString gives "null", which has no digits, so an
            // empty code is posted.
            CommonStatusCodes.SUCCESS -> {
                // Получаем смс из extras
                val message = extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE).toString()

                // Парсим код из полученного смс (берём первую строку смс и оставляем в ней только цифры)
                val codeInString = message.split("\n".toRegex())[0]
                    .filter {
                        // isDigit also accepts non-ASCII digits, and getNumericValue turns each
                        // into its numeric value, so the result is always ASCII digits; for
                        // example, "Code 12-34" yields "1234".
                        it.isDigit()
                    }
                    .toCharArray()
                    .fold(StringBuilder()) { stringBuilder, c ->
                        stringBuilder.append(Character.getNumericValue(c).toString())
                    }

                (DependencyLocator
                    .forContext(context)
                    .get(SmsReceiverDependencies::class.java) as SmsReceiverDependencies)
                    .smsCodeStore()
                    .smsCode
                    .postValue(codeInString.toString())
            }

            // Timeout, like any other unlisted status code, posts nothing.
            CommonStatusCodes.TIMEOUT -> Unit
        }
    }
}
