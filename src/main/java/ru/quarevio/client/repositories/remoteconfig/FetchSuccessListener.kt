package ru.quarevio.client.repositories.remoteconfig

import ru.quarevio.FetchCallback
import ru.quarevio.OnCompleteListener
import ru.quarevio.Task

// Вызывается по завершении загрузки, в том числе при ошибке
internal class FetchSuccessListener(private val callback: FetchCallback): OnCompleteListener<Boolean> {
    /**
     * The Boolean result of the task is not read here.
     */
    override fun onComplete(task: Task<Boolean>) {
        callback.onSuccess()
    }
}
