package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.client.repositories.user.data.AccountError
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.shared.clickhouse.data.LkSource

/** LiveData for one-off events (progress on and off) that a screen posts to itself. */
class EventLiveData<T> : MutableLiveData<T>()
