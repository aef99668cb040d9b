package ru.quarevio

import java.io.IOException

/** An upload that the photo upload service queues; the service hands it its sender before it runs. */
abstract class ApiRequest<T> {
    var sender: BotoUploader? = null

    @Throws(IOException::class)
    abstract fun execute(): T
}
