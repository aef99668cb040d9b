/*
 * Runs a command's request and returns its reply, suspending until it arrives.
 */
package ru.quarevio

import app.network.response.ApiResponse

interface CommandExecutor {
    suspend fun <Data> execute(command: Command<Data>): ApiResponse<Data>
}

typealias ApiCommandExecutor = CommandExecutor
