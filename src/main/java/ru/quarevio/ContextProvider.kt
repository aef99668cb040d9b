package ru.quarevio

import android.content.Context

/** The context of the activity that hosts a screen. */
interface ContextProvider {
    fun getHostContext(): Context
}
