package ru.quarevio

import kotlinx.parcelize.Parcelize

interface RequestPushRouter {
    fun goBack()

    /** Asks for the push permission again. */
    fun retry()
}
