package ru.quarevio

import androidx.lifecycle.MutableLiveData

/** What the SMS Retriever's receiver needs: the store of the code it read. */
fun interface SmsReceiverDependencies {
    fun smsCodeStore(): SmsCodeStore
}

/** The last SMS code that the SMS Retriever read, for the screen that waits for it. */
class SmsCodeStore {
    val smsCode = MutableLiveData<String>()
}
