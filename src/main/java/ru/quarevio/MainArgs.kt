package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The main screen's arguments: whether to start from the initial state, and whether a user is signed in. */
@Parcelize
class MainArgs(val shouldTriggerInitialState: Boolean, val isAuthorized: Boolean = false) : Parcelable
