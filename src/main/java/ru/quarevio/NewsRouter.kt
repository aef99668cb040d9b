package ru.quarevio

import android.content.Intent

/** Where the notification centre goes: a push's link, opened as an activity. */
interface NewsRouter {
    fun start(intent: Intent)
}
