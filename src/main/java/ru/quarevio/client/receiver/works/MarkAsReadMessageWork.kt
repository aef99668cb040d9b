/*
 * Marks a chat's messages as read on the server from a background worker, using a command built
 * from the chat and message ids in its input. createRequest packs those ids into input data and
 * requires a connected network, and doWork reads them back under the same keys. Missing input, an
 * unsuccessful response or a thrown exception each end in Result.failure, so the work is not
 * retried. A success carries the published flag as output.
 */
package ru.quarevio.client.receiver.works

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import container.AppContainer
import ru.quarevio.client.networking.commands.graphql.MarkAsReadAllMessageBelowMessageIdCommand
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import workresult.WorkResultHelper

class MarkAsReadMessageWork(private val appContext: Context, workerParams: WorkerParameters) :
  CoroutineWorker(appContext, workerParams) {
  
  override suspend fun doWork(): Result {
    // Missing input is reported through WorkResultHelper and fails the work before any network
    // call.
    val chatId = inputData.getString(KEY_CHAT_ID) ?: return WorkResultHelper.reportMissingInput(Result.failure(), appContext, KEY_CHAT_ID)
    val messageId = inputData.getString(KEY_MESSAGE_ID) ?: return WorkResultHelper.reportMissingInput(Result.failure(), appContext, KEY_MESSAGE_ID)
    val markAsRead = MarkAsReadAllMessageBelowMessageIdCommand(chatId, messageId)
    
    try {
      // Obtained inside try, so a failure to get the client is caught and reported too.
      val networkClient = AppContainer.from(applicationContext).networkClient()
      val response = networkClient.execute(markAsRead)
      val result = response.data
      // Only non-null data with published true and no errors counts as success; any other response
      // is thrown here and caught below.
      if (result == null || !result.published || response.errors.isNotEmpty()) {
        throw UnsuccessfulResponseResultException(
          message = "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
          requestInfo = response.requestInfo
        )
      }
      
      // published is always true at this point, since false was rejected above.
      val data = Data.Builder()
        .put(KEY_RESULT, result.published)
        .build()
      
      return Result.success(data)
    } catch (e: Exception) {
      // Catches both the exception thrown above and errors from the network call, reporting each
      // before returning failure.
      return WorkResultHelper.reportException(Result.failure(), appContext, e)
    }
  }
  
  companion object {
    private const val KEY_CHAT_ID = "key_chat_id"
    private const val KEY_MESSAGE_ID = "key_message_ID"
    private const val KEY_RESULT = "result"
    
    fun createRequest(chatId: String, messageId: String): OneTimeWorkRequest {
      val data = Data.Builder()
        .put(KEY_CHAT_ID, chatId)
        .put(KEY_MESSAGE_ID, messageId)
        .build()
      
      // WorkManager holds the request until a network connection is available.
      val constraints =
        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
      
      return OneTimeWorkRequest.Builder(MarkAsReadMessageWork::class.java)
        .setInputData(data)
        .setConstraints(constraints)
        .build()
    }
  }
}
