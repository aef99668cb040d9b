package ru.quarevio.client

import java.util.WeakHashMap
import ru.quarevio.ChatApi2
import ru.quarevio.ChatMessageMapper
import ru.quarevio.ErrorLogger
import ru.quarevio.ErrorReporter
import ru.quarevio.HeadersProvider2
import ru.quarevio.OkHttpSocketClient
import ru.quarevio.RequestContext
import ru.quarevio.shared.chats.engine.RetryQueue
import ru.quarevio.shared.chats.engine.SocketConnectionManagerImpl
import ru.quarevio.shared.chats.engine.SocketHandlerImpl
import ru.quarevio.shared.chats.engine.machinery.MachineryStateDispatcher
import ru.quarevio.shared.chats.repository.ChatConnectionMonitorImpl
import ru.quarevio.shared.chats.repository.ChatRepositoryImpl
import ru.quarevio.shared.chats.repository.datasource.InMemoryChatsCache
import ru.quarevio.shared.chats.repository.remote.ChatRemoteDataSourceImpl

/** The app's one chat socket and chats, made when a screen first needs them. */
private val chatApis = WeakHashMap<MainApplication, ChatApi2>()

internal fun MainApplication.chatApi(): ChatApi2 = chatApis.getOrPut(this) {
    val reporter = object : ErrorReporter {
        override fun report(error: Throwable?) {
            error?.let(ErrorLogger::log)
        }
    }
    val credentials = MainApplication.PreferencesCredentialStore(this)
    val headers = HeadersProvider2 { credentials.load()?.token?.let { mapOf("Authorization" to it) }.orEmpty() }
    val manager = SocketConnectionManagerImpl(
        OkHttpSocketClient(), RECONNECT_DELAY_MS, endPointRegulator.currentEndpoint().chatUrl, socketConnectivity, reporter, headers, socketTokens,
    )
    val socket = SocketHandlerImpl(RequestContext(), manager, reporter, RetryQueue(reporter))
    ChatRepositoryImpl(
        InMemoryChatsCache(), ChatRemoteDataSourceImpl(networkClient()), socket, ChatConnectionMonitorImpl(reporter), ChatMessageMapper(),
        reporter, RetryQueue(reporter), MachineryStateDispatcher(),
    )
}

private const val RECONNECT_DELAY_MS = 2000L
