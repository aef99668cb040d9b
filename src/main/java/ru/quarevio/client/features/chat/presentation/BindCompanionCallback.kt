/*
 * Fills the chat header with the companion's details. Admins get only the toolbar description.
 * Everyone else sees the enrich data and the companion profile, which is built from the chat's
 * companion and the enrich data together.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.ChatView
import ru.quarevio.CollectionUtils
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatEnrich

class BindCompanionCallback(
    private val isAdmin: Boolean,
    private val presenter: ChatPresenter,
    private val chat: Chat,
    private val enrich: ChatEnrich,
) : Function1<ChatView, Unit> {
    override fun invoke(bindCompanion: ChatView) {
        // Admins return early, so showEnrich and showCompanionProfile are never called for them.
        if (this.isAdmin) {
            this.presenter.showToolbarDescription()
            return
        }
        // If the chat has no companion, or the companion has no profile, the id, evaluation and
        // badge passed below are all null.
        val companion = this.chat.findCompanion()
        val profile = companion?.profile
        val chatEnrich = this.enrich
        bindCompanion.showEnrich(chatEnrich)
        val evaluationValue = profile?.evaluationValue
        val trustBadges = profile?.trustBadges
        // The badge comes from CollectionUtils.firstItem; if the profile has no badge list, the
        // badge title passed below is null.
        val trustBadge = trustBadges?.let { CollectionUtils.firstItem(it) }
        bindCompanion.showCompanionProfile(
            profile?.chatId,
            evaluationValue,
            chatEnrich.reviewsCount,
            trustBadge?.title
        )
    }
}
