/*
 * Completion listener for a Boolean task that reports only successful completion to the wrapped
 * FetchCallback.
 */
package ru.quarevio.client.repositories.remoteconfig

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import ru.quarevio.FetchCallback

// Вызывается по завершении загрузки; ошибку передаёт FetchFailureListener
internal class FetchSuccessListener(private val callback: FetchCallback): OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        // Unsuccessful tasks produce no callback here, and the task's Boolean result value is
        // never inspected.
        if (task.isSuccessful) callback.onSuccess()
    }
}
