/*
 * Presenter for the notification-center screen. onStart tracks a page event and loads pushes. The
 * pushes are fetched on the IO dispatcher, grouped by calendar day and cached in pushesBundle, so
 * later loads only re-show the cache. After they are displayed, a separate coroutine marks
 * everything as read. A click turns a push's deeplink into an ACTION_VIEW intent for the router,
 * and onStop cancels the coroutine scope.
 */
package ru.quarevio.client.modules.news.presentation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import org.joda.time.DateTimeComparator
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsTracker
import ru.quarevio.BasePresenter
import ru.quarevio.CoroutineLauncher
import ru.quarevio.ErrorData
import ru.quarevio.ErrorReporter
import ru.quarevio.NewsInteractor
import ru.quarevio.NewsPresenterContract
import ru.quarevio.NewsRouter
import ru.quarevio.NewsView
import ru.quarevio.PushGroup
import ru.quarevio.PushMapper
import ru.quarevio.PushesBundle
import ru.quarevio.invoke
import ru.quarevio.client.core.common.DateFormat
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam
import ru.quarevio.client.objects.Push
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

class NewsPresenter(
        view: NewsView,
        router: NewsRouter,
        private val interactor: NewsInteractor,
        private val analytics: Analytics,
        private val eventTracker: AnalyticsTracker,
        private val pushMapper: PushMapper,
        override val errorReporter: ErrorReporter,
) : BasePresenter<NewsView, NewsRouter>(view, router), NewsPresenterContract {

    /**
     * Passed to the mark-as-read launch so that a failure there is only reported, instead of
     * falling back to an empty list as notificationsExceptionHandler would.
     */
    private val errorHandler = CoroutineExceptionHandler { _, exception -> errorReporter.report(exception) }

    // On failure an empty bundle is shown but not cached, so the screen stops loading and a retry loads again
    private val notificationsExceptionHandler = CoroutineExceptionHandler { _, exception ->
        errorReporter.report(exception)
        val pushesBundle = PushesBundle(0, ArrayList())
        this@NewsPresenter.pushesBundle = null
        view {
            setLoading(false)
            showPushes(pushesBundle.groups)
        }
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the others. Dispatchers.Main keeps the
     * view calls on the main thread. notificationsExceptionHandler is the scope-wide default
     * handler.
     */
    private val scope = CoroutineLauncher {
        CoroutineScope(SupervisorJob() + Dispatchers.Main + notificationsExceptionHandler)
    }

    /**
     * Null means nothing has loaded yet, or the last load failed.
     */
    private var pushesBundle: PushesBundle? = null

    override fun getScreenName(): String = "News"

    /**
     * The getter returns a no-op lambda, so any error data passed to it is ignored.
     */
    override val errorData: (ErrorData) -> Unit
        get() = {}

    override fun onStart() {
        eventTracker.track(ClickhouseEvent.PageNotificationCenterShown())
        loadPushes()
    }

    override fun onSaveInstanceState(bundle: Bundle) {

    }

    override fun onRestoreInstanceState(bundle: Bundle) {

    }

    /**
     * When a cached bundle exists, it is shown at once with no loading indicator and no network
     * call.
     */
    private fun loadPushes() {
        val pushesBundle = pushesBundle
        if (pushesBundle != null) {
            view.showPushes(pushesBundle.groups)
        } else {
            view.setLoading(true)
            scope.launch {
                val result = withContext(Dispatchers.IO) { interactor.loadNotifications() }
                // A null pushes list is treated as empty and yields an empty group list.
                val pushes = result.pushes.orEmpty()
                // Pushes of the same day go into one group
                val groups: MutableList<PushGroup> = ArrayList()
                for (push in pushes) {
                    val date = push.date
                    // The date-only comparator ignores the time of day. For example, pushes at
                    // 10:00 and 18:00 on the same day fall into one group that keeps the first
                    // push's date. Groups stay in the order their days first appear.
                    val indexOfPushGroup = groups.indexOfFirst { DateTimeComparator.getDateOnlyInstance().compare(it.date, date) == 0 }
                    if (indexOfPushGroup < 0) {
                        val newPushGroup = PushGroup(date, listOf(push))
                        groups.add(newPushGroup)
                    } else {
                        val existPushGroup = groups[indexOfPushGroup]
                        // PushGroup holds a read-only list, so each added push rebuilds the group
                        // with a copied list.
                        val newList = existPushGroup.pushes.toMutableList()
                        newList.add(push)
                        val newPushGroup = PushGroup(existPushGroup.date, newList)
                        groups[indexOfPushGroup] = newPushGroup
                    }
                }
                val pushesBundle = PushesBundle(result.badgesCount, groups)
                // The cache is set before display, so onRetry and the next onStart reuse it.
                this@NewsPresenter.pushesBundle = pushesBundle
                view {
                    setLoading(false)
                    showPushes(pushesBundle.groups)
                }

                // Pushes are marked read only after they have been shown successfully.
                scope.launch(errorHandler) {
                    withContext(Dispatchers.IO) { interactor.markAllAsRead() }
                }
            }
        }
    }

    override fun onPushClicked(push: Push) {
        // A null or empty deeplink is reported, and nothing is tracked or opened.
        if (TextUtils.isEmpty(push.deeplink)) {
            val exception = IllegalStateException("Deeplink is empty. So nothing opens. Push hash ${push.hsh} with text ${push.text}")
            errorReporter.report(exception)
            return
        }

        val date = push.date.toString(DateFormat.FULL_SERVER_FORMAT.getFormat())
        eventTracker.track(ClickhouseEvent.NotificationCenterItemClicked(push.deeplink, push.text, date))

        val uriBuilder = Uri.parse(push.deeplink).buildUpon()
        // Appends the FORCE_EXECUTE key with the value "true" to any existing query parameters.
        uriBuilder.appendQueryParameter(DeepLinkParam.FORCE_EXECUTE.key,"true")
        val uri = uriBuilder.build()
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        // The extras mark the intent as coming from the notification center and carry the push's
        // hash and text.
        intent.putExtra("ex_from_notification_center", true)
        intent.putExtra("hsh", push.hsh)
        intent.putExtra("message", push.text)
        router.start(intent)
    }

    /**
     * A retry after a failed load fetches again, because the failure left the cache null.
     */
    override fun onRetry() {
        loadPushes()
    }

    override fun onStop() {
        // Cancelling drops any load still in flight, which leaves pushesBundle null if that load
        // had not finished.
        scope.cancel()
    }
}
