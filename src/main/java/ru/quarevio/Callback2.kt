package ru.quarevio

/** The outcome of one upload that BotoUploader runs. */
interface Callback2 {
    fun onSuccess(data: Any?)

    fun onError(t: Throwable)
}
