package ru.quarevio

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

/** A parent job whose children fail on their own. */
object ro9 {
    fun a(): CompletableJob = SupervisorJob()
}
