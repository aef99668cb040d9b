package ru.quarevio

import androidx.lifecycle.MutableLiveData

/** The last SMS code that the SMS Retriever read, for the screen that waits for it. */
class SmsCodeStore {
    val smsCode = MutableLiveData<String>()
}
