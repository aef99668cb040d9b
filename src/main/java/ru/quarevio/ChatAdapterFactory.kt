package ru.quarevio

import androidx.recyclerview.widget.RecyclerView
import javax.inject.Provider
import ru.quarevio.client.features.chat.presentation.ChatPresenter

/** Makes the chat screen's message list adapter over its presenter. */
class ChatAdapterFactory(
    private val module: ChatModule,
    private val presenter: Provider<ChatPresenter>,
    private val id: Int,
) : Provider<RecyclerView.Adapter<*>> {
    override fun get(): RecyclerView.Adapter<*> = module.provideAdapter(presenter.get())
}
