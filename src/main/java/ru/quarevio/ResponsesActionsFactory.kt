package ru.quarevio

import javax.inject.Provider

/** Makes the responses list's shared row actions. */
class ResponsesActionsFactory : Provider<ResponsesActions> {
    override fun get(): ResponsesActions = ResponsesActions()

    object InstanceHolder {
        val INSTANCE = ResponsesActionsFactory()
    }
}
