package ru.quarevio.client.modules.main.presentation

import ru.quarevio.CacheEvent
import ru.quarevio.MainBlocksLoadState
import ru.quarevio.MainBlock

/** Проверка запуска нативной оценки приложения. */
internal class NativeReviewChecker(
    private val presenter: MainPresenter,
    private val event: MainBlocksLoadState.MainBlocksLoaded,
) {
    /**
     * Ищет в первом блоке уведомлений главного экрана доступный пункт оценки приложения.
     * Если пункт найден, запускает нативную оценку и устанавливает
     * [MainPresenter.reviewFlowRequested] в true.
     */
    suspend operator fun invoke() {
        // Skips only a first, unrefreshed load from cache before any review request; every other
        // event is checked.
        if (
            !event.isRefreshed && event.fromCache &&
            !presenter.reviewFlowRequested &&
            event.isFirstLoad
        ) {
            return
        }
        // Searches just the first notification block; without a block or an available option it
        // returns early.
        val option = event.blocks.asSequence()
            .filterIsInstance<MainBlock.NotificationItem>()
            .firstOrNull()
            ?.items
            ?.asSequence()
            ?.filterIsInstance<CacheEvent.ReviewOptionState>()
            ?.firstOrNull { it.isAvailable }
            ?: return
        with(presenter) {
            router.openNativeReview()
            reviewFlowRequested = true
        }
    }
}
