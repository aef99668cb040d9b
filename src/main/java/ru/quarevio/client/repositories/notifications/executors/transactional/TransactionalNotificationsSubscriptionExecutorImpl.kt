/*
 * Subscribes the device to transactional notifications and unsubscribes it, each time by sending
 * one command through the command executor and checking the reply. Before building the login
 * command, subscribe has the registrar prepare the device and then ensure its token. Both methods
 * check the reply in the same way and throw UnsuccessfulResponseResultException, carrying the
 * request info, when it fails.
 */
package ru.quarevio.client.repositories.notifications.executors.transactional

import ru.quarevio.CommandExecutor
import ru.quarevio.Credential
import ru.quarevio.DeviceRegistrar
import ru.quarevio.NotificationsSubscriptionExecutor
import ru.quarevio.SessionProvider
import ru.quarevio.client.repositories.notifications.domain.commands.transactional.TransactionalDeviceLoginCommand
import ru.quarevio.client.repositories.notifications.domain.commands.transactional.TransactionalDeviceLogoutCommand
import ru.quarevio.client.repositories.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

internal class TransactionalNotificationsSubscriptionExecutorImpl(
    private val requestExecutor: CommandExecutor,
    private val deviceRegistrar: DeviceRegistrar,
    private val sessionProvider: SessionProvider
) : NotificationsSubscriptionExecutor {
    override suspend fun subscribe(token: String) {
        deviceRegistrar.prepareDevice()
        deviceRegistrar.ensureDeviceToken()
        val command = TransactionalDeviceLoginCommand(token, "4.107", "2")
        val result = requestExecutor.execute(command)
        val data = result.data
        // The reply fails when data is null, when data reports isSuccess false, or when any error
        // came back, even alongside successful data; the null test runs first, so the cast is only
        // reached for non-null data.
        if (data == null || !(data as NotificationsResponseResult).isSuccess || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.requestInfo.requestId} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                result.requestInfo
            )
        }
    }

    override suspend fun unsubscribe(token: String, credential: Credential?) {
        // With no credential passed and none from the session provider, the method returns without
        // sending a command or throwing.
        val credential = credential ?: sessionProvider.getCredential() ?: return
        val command = TransactionalDeviceLogoutCommand(token, credential)
        val result = requestExecutor.execute(command)
        val data = result.data
        if (data == null || !(data as NotificationsResponseResult).isSuccess || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.requestInfo.requestId} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                result.requestInfo
            )
        }
    }
}
