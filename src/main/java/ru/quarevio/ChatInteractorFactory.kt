/*
 * Builds a chat interactor for the chat id held in the screen's context, from the host's
 * repositories and a file uploader for that chat. The presenter reaches the interactor only
 * through a ChatInteractorView proxy that moves each call onto the main thread.
 */
package ru.quarevio

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Proxy
import javax.inject.Provider
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.features.chat.domain.ChatInteractor
import ru.quarevio.client.features.chat.presentation.ChatPresenter
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase

/** Makes the chat screen's interactor: the chat's socket calls, reported to the screen's presenter. */
class ChatInteractorFactory(
    private val presenter: Provider<ChatPresenter>,
    private val chatApi: Provider<OrderChatsRepository>,
    private val orderUpdates: Provider<OrderUpdateUseCase>,
    private val context: Provider<ChatModuleContext>,
    private val user: Provider<UserSession>,
    private val files: Provider<FileUploader>,
    private val network: Provider<LegacyNetworkClient>,
    private val errors: Provider<ErrorReporter>,
) : Provider<ChatInteractor> {
    /** The chats repository reports from its socket's threads; the presenter hears on the main thread, where it may touch the screen. */
    private fun onMainThread(target: ChatInteractorView): ChatInteractorView {
        // Runnables posted here run on the main thread, in the order they were posted.
        val main = Handler(Looper.getMainLooper())
        return Proxy.newProxyInstance(ChatInteractorView::class.java.classLoader, arrayOf(ChatInteractorView::class.java)) { _, method, args ->
            val call = { method.invoke(target, *(args ?: emptyArray())) }
            // On the main thread the call runs at once; from any other thread it is queued, and
            // the caller does not wait for the presenter.
            if (Looper.myLooper() == Looper.getMainLooper()) call() else main.post { call() }
            // The handler's result is always null, which the proxy may return because every
            // ChatInteractorView method returns Unit.
            null
        } as ChatInteractorView
    }

    override fun get(): ChatInteractor {
        // Read once, so the interactor and the uploader share one chat id.
        val chatId = context.get().chatId
        return ChatInteractor(
            ViewProvider { onMainThread(presenter.get()) }, user.get(), chatApi.get(), chatId, orderUpdates.get(),
            network.get(), errors.get(), ChatFileUploaderImpl(files.get(), chatId),
        )
    }
}
