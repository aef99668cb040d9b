package ru.quarevio.client.usecases.notificationscount.internal

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ru.quarevio.AppInfoProvider
import ru.quarevio.CommandExecutor
import ru.quarevio.CoroutineLauncher
import ru.quarevio.ErrorReporter
import ru.quarevio.NotificationsCountUseCase
import ru.quarevio.UserSession
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

class NotificationsCountUseCaseImpl(
  private val commandExecutor: CommandExecutor,
  private val userSession: UserSession,
  private val userIdProvider: AppInfoProvider,
  private val logger: ErrorReporter
) : NotificationsCountUseCase {

  private val notificationsCount = MutableStateFlow(0)

  private val exceptionHandler =
    object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
      override fun handleException(context: CoroutineContext, exception: Throwable) {
        logger.report(exception)
      }
    }

  // The scope is created on first use
  private val scope = CoroutineLauncher {
    CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)
  }

  /**
   * Unlike reloadNotificationsCount, failures here propagate to the caller, and the count is left
   * unchanged.
   */
  override suspend fun markNotificationsAsRead() {
    val response = commandExecutor.execute(
        ReadNotificationsCommand(userSession.getUid(), userIdProvider.getHash()))
    val result = response.data
    if (result == null || response.errors.isNotEmpty()) {
      throw UnsuccessfulResponseResultException(
          "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
          response.requestInfo)
    }

    // A null readCount leaves the count unchanged.
    notificationsCount.update { (it - (result.readNotificationsCount ?: 0)).coerceAtLeast(0) }
  }

  /**
   * The count starts at 0, so this is false until a reload or other update raises it.
   */
  override fun hasUnreadNotifications(): Boolean = notificationsCount.value > 0

  override fun getNotificationsCount(): StateFlow<Int> = notificationsCount

  override fun reloadNotificationsCount() {
    // Runs without waiting. A failure thrown here reaches exceptionHandler and is reported, and
    // the count keeps its previous value.
    scope.launch {
      val response = commandExecutor.execute(
          GetNotificationsCountCommand(userSession.getUid(), userIdProvider.getHash()))
      val result = response.data
      if (result == null || response.errors.isNotEmpty()) {
        throw UnsuccessfulResponseResultException(
            "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
            response.requestInfo)
      }

      notificationsCount.value = result.notificationsCount
    }
  }
}
