/*
 * Registers and unregisters a device's push token with the backend through the network client. Any
 * reply without a successful data flag, or with errors, becomes an
 * UnsuccessfulResponseResultException. Login builds its command from the token, the app version
 * from config and the system app id. Logout uses the passed session, or falls back to the
 * provider's stored credential. Each call sends one request.
 */
package app.devices

import client.NetworkClient
import session.DeviceSession
import appdata.AppConfig
import appdata.UserDataProvider

import ru.quarevio.client.repositories.notifications.domain.commands.transactional.TransactionalDeviceLoginCommand
import ru.quarevio.client.repositories.notifications.domain.commands.transactional.TransactionalDeviceLogoutCommand
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

class DeviceAuthRepository(
    private val networkClient: NetworkClient,
    private val config: AppConfig,
    private val userDataProvider: UserDataProvider,
) : DeviceAuthService {

    override suspend fun logout(pushToken: String, userCredential: DeviceSession?) {
        // If neither the passed session nor a stored credential exists, logout returns quietly and
        // sends no request.
        val command = TransactionalDeviceLogoutCommand(
            pushToken = pushToken,
            userCredential = userCredential ?: userDataProvider.getUserCredential() ?: return
        )

        val response = networkClient.execute(command)

        // Success needs data present with isSuccess true and an empty error list; null data, or
        // any error even beside isSuccess true, throws.
        if (response.data?.isSuccess == true && response.errors.isEmpty()) {
            return
        } else {
            // The message holds the method name, data and errors, and the exception carries the
            // response's requestInfo.
            throw UnsuccessfulResponseResultException(
                message = "Response result of ${response.requestInfo.methodName} is unsuccessful: " +
                        "data = ${response.data}, errors = ${response.errors}",
                requestInfo = response.requestInfo
            )
        }
    }

    override suspend fun login(pushToken: String) {
        val command = TransactionalDeviceLoginCommand(
            pushToken = pushToken,
            version = config.getAppVersion(),
            systemAppId = userDataProvider.getSystemAppId()
        )

        val response = networkClient.execute(command)

        // Same success rule as logout.
        if (response.data?.isSuccess == true && response.errors.isEmpty()) {
            return
        } else {
            throw UnsuccessfulResponseResultException(
                message = "Response result of ${response.requestInfo.methodName} is unsuccessful: " +
                        "data = ${response.data}, errors = ${response.errors}",
                requestInfo = response.requestInfo
            )
        }
    }
}
