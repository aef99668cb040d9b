/*
 * Logs a user in from a deeplink. It reads a token from the link's query string, sends it to the
 * account API and maps the answer to Ignored, Failed or Success. A returned token is passed
 * through the backoff policy's JWT update as a CLIENT credential, and the result is used to load
 * account info. All work runs on the IO dispatcher.
 */
package ru.quarevio.shared.account.deeplink.internal

import java.net.URI
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.quarevio.AccountApi
import ru.quarevio.BackoffPolicy
import ru.quarevio.Credential
import ru.quarevio.CredentialStore
import ru.quarevio.DeeplinkLoginResult
import ru.quarevio.DeeplinkLoginUseCase
import ru.quarevio.shared.account.data.DeeplinkLoginReason
import ru.quarevio.shared.network.credential.JwtCredentialType

internal class DeeplinkLoginUseCaseImpl(
    private val credentialStore: CredentialStore,
    private val authRemoteSource: AccountApi,
    private val tokenExchanger: BackoffPolicy,
) : DeeplinkLoginUseCase {

    private val dispatcher = Dispatchers.IO

    override suspend fun login(
        deeplink: String
    ): DeeplinkLoginResult = withContext(dispatcher) {
        // run labels the block so each early exit can return@run a result. A malformed deeplink
        // makes the URI constructor throw, and that exception leaves login.
        run {
            // Парсим токен взятый из диплинка. Разные диплинки содержат
            // разные query-параметры с токенами
            val uri = URI(deeplink)
            // Example: rawQuery "a=1&lkToken=x%2By" gives {a=1, lkToken=x+y}. A part without '='
            // maps to an empty value, a repeated key keeps its last value, and a link without a
            // query gives an empty map.
            val queryParameters = uri.rawQuery?.split('&')
                ?.associate {
                    val index: Int = it.indexOf('=')
                    val key: String = if (index == -1) it else it.substring(0, index)
                    val value: String = if (index == -1) "" else it.substring(index + 1)
                    URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
                }
                .orEmpty()
            // Keys are tried in this order, so accountToken wins over lkToken and orderToken. An
            // empty accountToken still wins and leads to Ignored.
            val accountToken = queryParameters["accountToken"]
                ?: queryParameters["lkToken"]
                ?: queryParameters["orderToken"]

            if (accountToken.isNullOrEmpty()) {
                return@run DeeplinkLoginResult.Ignored
            }

            val response = authRemoteSource.loginByToken(accountToken)
            if (response.loginReason == DeeplinkLoginReason.ACCOUNT_SAME) {
                // Запрошенный пользователь уже авторизован, в этом случае отвечаем,
                // что обработка диплинка не требуется
                return@run DeeplinkLoginResult.Ignored
            }

            val authToken = response.token

            // Используем токен для обмена его на серверный
            if (authToken == null) {
                // Если текущие учётные данные первого типа JwtCredentialType - то будем трактовать
                // отсутствие токена по диплинку как игнор, иначе - как ошибку
                val validationSettings = credentialStore.load()
                // With no token from the API, a missing stored credential counts as Failed. A
                // stored credential of any type other than the first declared JwtCredentialType
                // constant also counts as Failed.
                return@run if (validationSettings != null
                    && validationSettings.type == JwtCredentialType.values()[0]
                ) {
                    DeeplinkLoginResult.Ignored
                } else {
                    DeeplinkLoginResult.Failed
                }
            }
            val responseToken = tokenExchanger.updateJwtToken(
                Credential(
                    token = authToken.value,
                    type = JwtCredentialType.CLIENT,
                )
            )

            // Дополнительно запрашиваем информацию о аккаунте
            val accountInfo = authRemoteSource.loadAccountInfo(responseToken)

            DeeplinkLoginResult.Success(
                token = responseToken,
                accountInfo = accountInfo
            )
        }
    }
}
