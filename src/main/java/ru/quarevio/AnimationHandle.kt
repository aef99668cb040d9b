package ru.quarevio

/** A running animation that its owner may stop early. */
fun interface AnimationHandle {
    fun cancel()
}
