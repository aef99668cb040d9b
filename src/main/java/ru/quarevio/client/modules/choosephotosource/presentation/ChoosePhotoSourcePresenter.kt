/*
 * Turns the photo-source picker's results into view updates: a social login result, a gallery or
 * camera pick, or a direct choice of social network. Social paths run
 * interactor.loadPhotoFromSocial in a block launched from scope, then either show the returned
 * user's photo or report that the network has none. Local picks become a Photo and are shown at
 * once. Login outcomes are also tracked in analytics with LkSource.MY_PROFILE. Failures in
 * launched blocks reach photoSourceView.onError through ScopeErrorHandler, and onStop passes scope
 * to CoroutineLauncher.cancel.
 */
package ru.quarevio.client.modules.choosephotosource.presentation

import android.net.Uri
import android.os.Parcelable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.AbstractCoroutineContextElement
import ru.quarevio.AnalyticsTracker
import kotlinx.coroutines.Dispatchers
import ru.quarevio.AuthResult
import ru.quarevio.ChoosePhotoSourcePresenterApi
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.CoroutineLauncher
import ru.quarevio.ErrorDialogHelper
import ru.quarevio.LoadingView
import ru.quarevio.Photo
import ru.quarevio.PhotoSourceInteractor
import ru.quarevio.PhotoSourceView
import ru.quarevio.ResourceProvider
import ru.quarevio.clickhouseSocialType
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import ru.quarevio.firstPathOrNull
import ru.quarevio.toPhotoSource
import ru.quarevio.client.R
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromSocialType
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.ErrorType
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.clickhouse.data.PhotoSource

/**
 * Класс содержит логику представления по работе с выбором фото
 * @property messageView - представление для отображения сообщений
 * @property loadingView - представление загрузки данных
 * @property interactor - бизнес логика для выбора фотографии
 * @property photoSourceView - представления для выбора фотографии
 */
class ChoosePhotoSourcePresenter(
    private val messageView: ErrorDialogHelper,
    private val loadingView: LoadingView,
    private val interactor: PhotoSourceInteractor,
    private val photoSourceView: PhotoSourceView,
    private val analytics: AnalyticsTracker,
    private val resources: ResourceProvider
) : ChoosePhotoSourcePresenterApi {

    /**
     * Declared before scope, so it is already set if CoroutineLauncher runs the factory lambda
     * while the presenter is being constructed.
     */
    private val errorHandler = ScopeErrorHandler()

    /**
     * Launched blocks run on Dispatchers.Main, so their view calls happen there, and
     * errorHandler receives their failures.
     */
    private val scope = CoroutineLauncher {
        // With SupervisorJob, one failed block does not cancel the other blocks or the scope
        // itself.
        CoroutineScope(SupervisorJob() + errorHandler + Dispatchers.Main)
    }

    override fun onSocialAuthResult(v: AuthResult) {
        when (v) {
            is AuthResult.AuthSuccess -> {
                val event = v.data
                // Success is tracked before the photo is loaded, so it is recorded even if the
                // load later fails.
                analytics.track(
                    ClickhouseEvent.LoginAuthSocialSuccessEvent(
                        clickhouseSocialType(event.socialType),
                        LkSource.MY_PROFILE,
                        true
                    )
                )
                loadingView.showLoading(true)
                scope.launch {
                    val socialType = v.data.socialType
                    // The finally hides the loader even when loadPhotoFromSocial throws, for
                    // example the interactor's "User is null" error. The exception then goes on to
                    // errorHandler.
                    val user = try {
                        interactor.loadPhotoFromSocial(socialType)
                    } finally {
                        loadingView.showLoading(false)
                    }
                    // With the interactor in this module, null means the user's socialBinds has no
                    // true entry for this network, so no request was made.
                    if (user != null) {
                        val photoSource = socialType.toPhotoSource()
                        loadingView.showLoading(false)
                        photoSourceView.showSocialPhoto(user, photoSource)
                    } else {
                        photoSourceView.showSocialPhotoMissing(socialType)
                    }
                }
            }
            is AuthResult.AuthFailure -> {
                val event = v.error
                // A code that parses to one of the listed numbers counts as a server error. For
                // example, "13" gives SERVER_ERROR. A null code or "abc" makes toIntOrNull return
                // null, which is not in the list, so it gives CLIENT_ERROR.
                val fialedReason = if (event.code?.toIntOrNull() in listOf(1, 3, 13, 14)) {
                    ErrorType.SERVER_ERROR
                } else {
                    ErrorType.CLIENT_ERROR
                }

                // event.message is a string resource id. The tracked text becomes, for example,
                // "CLIENT_ERROR: Unknown error" when it is null.
                val message = event.message?.let { resources.getString(it) }
                analytics.track(
                    ClickhouseEvent.LoginAuthSocialFailedEvent(
                        clickhouseSocialType(v.socialType),
                        LkSource.MY_PROFILE,
                        true,
                        "${fialedReason.name}: ${message ?: "Unknown error"}"
                    )
                )
                messageView.showError(v.error.message ?: R.string.choose_photo_source_social_add_photo_error)
            }
            else -> {
                // Any other AuthResult shows the generic error and sends no analytics event.
                messageView.showError(R.string.choose_photo_source_social_add_photo_error)
            }
        }
    }

    override fun onLocalPhotoSelected(uris: List<String>, cameraSource: ChoosePhotoFromLocalType, photoSource: Parcelable?) {
        // If firstPathOrNull yields null, the method returns without touching the view.
        val img = uris
            .firstPathOrNull()
            ?.let(Uri::parse)
            ?.let { uri -> Photo(uri = uri) }
            ?: return

        // The when is an expression, so it must be exhaustive: a new ChoosePhotoFromLocalType
        // value will not compile until it is mapped here.
        val event = when (cameraSource) {
            ChoosePhotoFromLocalType.GALLERY -> PhotoSource.DEVICE
            ChoosePhotoFromLocalType.CAMERA -> PhotoSource.CAMERA
        }

        photoSourceView.showLocalPhoto(img, event)
    }

    /**
     * Same load-and-show flow as a successful login, but without analytics and without showing the
     * loader first.
     */
    override fun onSocialSourceSelected(type: ChoosePhotoFromSocialType) {
        val socialType = when (type) {
            ChoosePhotoFromSocialType.VK -> SocialType.VK
            ChoosePhotoFromSocialType.FB -> SocialType.FACEBOOK
            ChoosePhotoFromSocialType.GOOGLE -> SocialType.GOOGLE
        }

        scope.launch {
            val user = interactor.loadPhotoFromSocial(socialType)
            if (user != null) {
                val photoSource = socialType.toPhotoSource()
                loadingView.showLoading(false)
                photoSourceView.showSocialPhoto(user, photoSource)
            } else {
                photoSourceView.showSocialPhotoMissing(socialType)
            }
        }
    }

    override fun onPhotosPicked(uris: List<String>, photoSource: Parcelable?) {}

    override fun onCreate(state: Parcelable?) {}

    override fun onStop() {
        CoroutineLauncher.cancel(this@ChoosePhotoSourcePresenter.scope)
    }

    override fun onSaveState(state: Parcelable?) {}

    override fun onRestoreState(state: Parcelable?) {}

    /**
     * Inner so it can reach photoSourceView. It is registered under CoroutineExceptionHandler.Key,
     * which makes the scope's context treat it as the handler for uncaught failures of launched
     * blocks.
     */
    inner class ScopeErrorHandler : AbstractCoroutineContextElement(
        CoroutineExceptionHandler.Key
    ), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            photoSourceView.onError(exception)
        }
    }
}
