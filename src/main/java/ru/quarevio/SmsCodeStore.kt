package ru.quarevio

import androidx.lifecycle.MutableLiveData

/** The SMS code that the SMS Retriever reads, for the screen that waits for it: each SMS code screen puts its input here. */
class SmsCodeStore {
    var smsCode = MutableLiveData<String>()
}
