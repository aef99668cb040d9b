package ru.quarevio

/** Receives posted app events; also answers the push subscription flags it keeps. */
interface EventBus {
    fun post(event: Any)
    fun isTransactionalEnabled(): Boolean
    fun isMarketingEnabled(): Boolean
}
