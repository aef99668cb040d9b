package ru.quarevio

/** The outcome of one upload that BotoUploader runs. */
interface FileUploadCallback {
    fun onSuccess(data: Any?)

    fun onError(t: Throwable)
}
