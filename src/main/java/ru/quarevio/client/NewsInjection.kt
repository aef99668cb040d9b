package ru.quarevio.client

import app.logging.reportException
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ErrorReporter
import ru.quarevio.NewsFragment
import ru.quarevio.PushMapper
import ru.quarevio.client.core.components.pushsenderhash.internal.PushSenderHashHolderImpl
import ru.quarevio.client.modules.news.domain.NewsInteractorImpl
import ru.quarevio.client.modules.news.presentation.NewsPresenter
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/**
 * Sets the notification centre's presenter from what the application holds: the device's pushes come from the push
 * sender under the session's uid and this device's push-sender hash, and are then marked read.
 */
internal fun MainApplication.inject(fragment: NewsFragment) {
    val client = networkClient()
    val hash = PushSenderHashHolderImpl(userSession.getUid(), endPointRegulator.currentEndpoint().salt)
    val reporter = object : ErrorReporter {
        override fun report(error: Throwable?) {
            error?.let { reportException(this@inject, it) }
        }
    }
    val tracker = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) = clickhouseTracker.track(event)
    }
    fragment.newsPresenter = NewsPresenter(
        fragment, fragment,
        NewsInteractorImpl(client, appComponent.notificationsCountUseCase(), userSession, hash),
        appComponent.analytics(), tracker, object : PushMapper {}, reporter,
    )
}
