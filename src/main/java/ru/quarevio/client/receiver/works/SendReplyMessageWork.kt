/*
 * Sends a reply message to a chat on the server from a background worker, using a command built
 * from the chat id and text in its input. createRequest packs both values into input data with a
 * connected-network constraint, and doWork reads them back under the same keys. Missing input, a
 * response that is not published or carries errors, and any thrown exception all return
 * Result.failure without retry. A success outputs the published flag.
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
import ru.quarevio.client.networking.commands.graphql.SendReplyMessageCommand
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import workresult.WorkResultHelper

class SendReplyMessageWork(private val appContext: Context, workerParams: WorkerParameters) :
  CoroutineWorker(appContext, workerParams) {
  
  override suspend fun doWork(): Result {
    val chatId = inputData.getString(KEY_CHAT_ID) ?: return WorkResultHelper.reportMissingInput(Result.failure(), appContext, KEY_CHAT_ID)
    // An empty string is still non-null here, so an empty reply is sent rather than reported as
    // missing.
    val message = inputData.getString(KEY_MESSAGE) ?: return WorkResultHelper.reportMissingInput(Result.failure(), appContext, KEY_MESSAGE)
    val sendReplyMessage = SendReplyMessageCommand(chatId, message)
    
    try {
      // Kept inside try so that errors from building the client are reported as well.
      val networkClient = AppContainer.from(applicationContext).networkClient()
      val response = networkClient.execute(sendReplyMessage)
      val result = response.data
      // Success requires non-null data, published true and an empty error list; anything else is
      // thrown and handled by the catch below.
      if (result == null || !result.published || response.errors.isNotEmpty()) {
        throw UnsuccessfulResponseResultException(
          message = "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
          requestInfo = response.requestInfo
        )
      }
      
      // Always stores true, because published false was already rejected.
      val data = Data.Builder()
        .put(KEY_RESULT, result.published)
        .build()
      
      return Result.success(data)
    } catch (e: Exception) {
      // Reports the exception through WorkResultHelper and fails the work; a failed reply also
      // stops any work chained after it.
      return WorkResultHelper.reportException(Result.failure(), appContext, e)
    }
  }
  
  companion object {
    private const val KEY_CHAT_ID = "key_chat_id"
    private const val KEY_MESSAGE = "key_message"
    private const val KEY_RESULT = "result"
    
    fun createRequest(chatId: String, message: String): OneTimeWorkRequest {
      val data = Data.Builder()
        .put(KEY_CHAT_ID, chatId)
        .put(KEY_MESSAGE, message)
        .build()
      
      // The request waits in WorkManager until the device has a network connection.
      val constraints =
        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
      
      return OneTimeWorkRequest.Builder(SendReplyMessageWork::class.java)
        .setInputData(data)
        .setConstraints(constraints)
        .build()
    }
  }
}
