/*
 * Logs a user in from a refresh token: it exchanges the token for a client credential, fetches the
 * account with that credential and returns the user carrying the new token.
 */
package ru.quarevio.client.usecases.loginbytoken

import ru.quarevio.CommandExecutor
import ru.quarevio.Credential
import ru.quarevio.ErrorReporter
import ru.quarevio.BackoffPolicy as TokenService
import ru.quarevio.client.repositories.user.commands.GetUserAccountInfoCommand
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import kotlin.coroutines.cancellation.CancellationException

class LoginByTokenUseCase(
  private val commandExecutor: CommandExecutor,
  private val tokenService: TokenService,
  private val logger: ErrorReporter
) {

  /**
   * Every failure, whether from creating the credential, the request or an unsuccessful response,
   * is reported and turned into null; a cancellation is passed on.
   */
  suspend fun login(refreshToken: String): User? = try {
    // The credential returned here, not the refresh token, authenticates the request below and
    // ends up in the returned user.
    val credential = tokenService.updateJwtToken(Credential(refreshToken, JwtCredentialType.CLIENT))

    val response = commandExecutor.execute(GetUserAccountInfoCommand(credential, 1))
    val user = response.data
    // Data present alongside errors still counts as a failure.
    if (user == null || response.errors.isNotEmpty()) {
      throw UnsuccessfulResponseResultException(
          "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
          response.requestInfo)
    }

    // Overwrites whatever token the user in the response carried.
    user.copy(token = credential.token)
  } catch (e: CancellationException) {
    // Caught first so that cancellation is not reported and swallowed by the Throwable branch.
    throw e
  } catch (e: Throwable) {
    logger.report(e)
    null
  }
}
