package ru.quarevio.client.usecases.notificationscount.internal

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.quarevio.AppInfoProvider
import ru.quarevio.CommandExecutor2
import ru.quarevio.CoroutineLauncher
import ru.quarevio.ErrorReporter
import ru.quarevio.NotificationsCountUseCase
import ru.quarevio.UserSession
import ru.quarevio.hy5
import ru.quarevio.ro9
import ru.quarevio.t61
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

class NotificationsCountUseCaseImpl(
  private val commandExecutor: CommandExecutor2,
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
    CoroutineScope(ro9.a() + t61.d + exceptionHandler)
  }

  /**
   * Unlike reloadNotificationsCount, failures here propagate to the caller, and the count is left
   * unchanged.
   */
  override suspend fun markNotificationsAsRead() {
    val response = commandExecutor.execute(
        ReadNotificationsCommand(userSession.accessToken, userIdProvider.userId))
    val result = response.data
    if (result == null || response.errors.isNotEmpty()) {
      throw UnsuccessfulResponseResultException(
          "Response result of ${response.request.name} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
          response.request)
    }

    // A null readCount leaves the count unchanged. Nothing here stops the value from going below
    // zero.
    notificationsCount.value -= result.readCount ?: 0
  }

  /**
   * The count starts at 0, so this is false until a reload or other update raises it.
   */
  override fun hasUnreadNotifications(): Boolean = notificationsCount.value > 0

  override fun getNotificationsCount(): hy5<Int> = notificationsCount

  override fun reloadNotificationsCount() {
    // Runs without waiting. A failure thrown here reaches exceptionHandler and is reported, and
    // the count keeps its previous value.
    scope.launch {
      val response = commandExecutor.execute(
          GetNotificationsCountCommand(userSession.accessToken, userIdProvider.userId))
      val result = response.data
      if (result == null || response.errors.isNotEmpty()) {
        throw UnsuccessfulResponseResultException(
            "Response result of ${response.request.name} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
            response.request)
      }

      notificationsCount.value = result.count
    }
  }
}
