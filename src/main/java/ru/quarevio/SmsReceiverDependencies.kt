package ru.quarevio

import androidx.lifecycle.MutableLiveData

/** What the SMS Retriever's receiver needs: the store of the code it read. */
fun interface SmsReceiverDependencies {
    fun smsCodeStore(): SmsCodeStore
}
