/*
 * Wires one account screen inside a single function. It builds shared clients and stores, a
 * main-thread coroutine scope, the account interactor, factories for the screens it opens, and the
 * photo source presenter behind a social-linking wrapper, then the account presenter last. Many
 * objects reach that presenter before it exists, so it is a lateinit local that is read only when
 * their lambdas and providers run; none of them may run before the final assignment. Opened
 * screens replace the account screen in its container, and every back or exit is posted to the
 * main looper.
 */
package ru.quarevio.client

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.quarevio.AccountAction
import ru.quarevio.AccountDependency
import ru.quarevio.AuthError
import ru.quarevio.AuthResult
import ru.quarevio.AuthState
import ru.quarevio.ChoosePhotoSourcePresenterApi
import ru.quarevio.SocialAuthResult
import ru.quarevio.SubmitOutcome
import ru.quarevio.client.modules.accountphone.domain.toAccountError
import ru.quarevio.shared.account.data.SocialLinkingType
import ru.quarevio.shared.account.data.result.AuthStrategyResult
import ru.quarevio.AccountNameModel
import ru.quarevio.AccountEmailModel
import ru.quarevio.AccountEmailParams
import ru.quarevio.AccountInfoProvider
import ru.quarevio.AccountListener
import ru.quarevio.AccountPhoneArgs
import ru.quarevio.AccountPhoneRouter
import ru.quarevio.AccountRouter
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AnalyticsUserIdTracker
import ru.quarevio.AppNavigator
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.AppFeatureFlags
import ru.quarevio.AccountLoader
import ru.quarevio.CacheCleaner
import ru.quarevio.ChooserArguments
import ru.quarevio.ChooserListener
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.client.features.choosephotodialog.domain.PhotoInteractorImpl
import ru.quarevio.ConfirmSmsArguments
import ru.quarevio.ConfirmSmsRouter
import ru.quarevio.ConfirmSmsViewModel
import ru.quarevio.ConnectivityMonitor
import ru.quarevio.ContactsSyncer
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorLogger
import ru.quarevio.ErrorReporter
import ru.quarevio.EventBus
import ru.quarevio.FeatureConfig
import ru.quarevio.FragmentPermissionChecker
import ru.quarevio.Navigator
import ru.quarevio.Photo
import ru.quarevio.PhotoSourceView
import ru.quarevio.PreferenceKeys
import ru.quarevio.client.repositories.user.data.SocialUser
import ru.quarevio.ViewProvider
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.features.accountreviews.view.AccountReviewsFragment
import ru.quarevio.client.features.choosephotodialog.view.ChoosePhotoSourceDialog
import ru.quarevio.client.managers.errors.ErrorHandlerImpl
import ru.quarevio.client.modules.account.domain.AccountInteractor
import ru.quarevio.client.modules.account.presentation.AccountPresenter
import ru.quarevio.client.modules.account.presentation.view.AccountFragment
import ru.quarevio.client.modules.account.presentation.view.AccountViewActionsImpl
import ru.quarevio.client.modules.accountemail.domain.AccountEmailInteractorImpl
import ru.quarevio.client.modules.accountemail.presentation.AccountEmailPresenter
import ru.quarevio.client.modules.accountemail.presentation.view.AccountEmailFragment
import ru.quarevio.client.modules.accountname.domain.AccountNameEditorImpl
import ru.quarevio.client.modules.accountname.presentation.AccountNamePresenter
import ru.quarevio.client.modules.accountname.presentation.view.AccountNameFragment
import ru.quarevio.client.modules.accountphone.domain.AccountPhoneInteractorImpl
import ru.quarevio.client.modules.accountphone.presentation.AccountPhonePresenter
import ru.quarevio.client.modules.accountphone.presentation.view.AccountPhoneFragment
import ru.quarevio.client.modules.choosephotosource.domain.ChoosePhotoSourceInteractor
import ru.quarevio.client.modules.choosephotosource.presentation.ChoosePhotoSourcePresenter
import ru.quarevio.client.modules.confirmsms.domain.AuthInteractorImpl
import ru.quarevio.client.modules.confirmsms.presentation.ConfirmSmsPresenter
import ru.quarevio.client.modules.confirmsms.presentation.view.ConfirmSmsFragment
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.user.data.UserAuthType
import ru.quarevio.client.usecases.edituserdata.internal.EditUserDataUseCaseImpl
import ru.quarevio.client.repositories.countdowntimer.internal.CountdownTimerRepositoryImpl
import ru.quarevio.shared.account.internal.AccountRepositoryImpl
import ru.quarevio.shared.account.local.AuthLocalDataSourceImpl
import ru.quarevio.shared.account.remote.AccountRemoteDataSourceImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.clickhouse.data.PhotoSource

/**
 * Builds the account screen from what the application holds: its presenter over the account's business (the
 * signed-in user, the e-mail check, logout and deletion on the backend), the photo source presenter, and the
 * screens it opens (name, e-mail, phone with its SMS code, reviews), each with its presenter.
 */
internal fun MainApplication.inject(fragment: AccountFragment) {
    val client = networkClient()
    val legacy = LegacyNetworkClient(client)
    // Credentials live in preferences. The refresh load, the cache cleaner and the
    // code-confirmation interactor share this store.
    val credentials = MainApplication.PreferencesCredentialStore(this)
    val settings = PreferencesSettingsStore(this)
    // Every back and exit below is posted through this main-looper handler.
    val main = Handler(Looper.getMainLooper())
    // MainScope runs on the main dispatcher with a supervisor job, so one failed launch leaves the
    // others running. The observer cancels it when the fragment is destroyed, stopping loads and
    // social linking still in flight. The edit interactors of the opened screens share this scope
    // too.
    val scope = MainScope()
    fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) = scope.cancel()
    })
    val tracker = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) = clickhouseTracker.track(event)
    }
    // Analytics reads the user's id from the session, where the account's business keeps the user.
    val userIds = object : AnalyticsUserIdTracker {
        override fun setUserId(id: String) = Unit
    }
    // Errors given to this handler are only logged.
    val errors = ErrorHandler { ErrorLogger.log(it) }
    // A null error is dropped; any other is logged.
    val reporter = object : ErrorReporter {
        override fun report(error: Throwable?) {
            error?.let(ErrorLogger::log)
        }
    }
    // One repository serves the phone screen, the code screen, the photo source interactor and the
    // social linking below.
    val accounts = AccountRepositoryImpl(AuthLocalDataSourceImpl(), AccountRemoteDataSourceImpl(client), reporter)
    // Name and e-mail edits run on the IO dispatcher, with a countdown timer kept in preferences.
    val users = EditUserDataUseCaseImpl(client, userSession, userIds, CountdownTimerRepositoryImpl(PreferencesTimerStorage(this)), Dispatchers.IO)
    val permissions = FragmentPermissionChecker(fragment)
    // Reading it before the assignment at the end throws, so every use sits in a lambda or
    // provider that runs later.
    lateinit var presenter: AccountPresenter

    // The screens it opens take the account screen's place in its container, over the back stack.
    val fragments = fragment.parentFragmentManager
    // fragment.id is the container the account screen sits in, so the new screen takes its place
    // and back returns to it.
    fun open(screen: Fragment) = fragments.beginTransaction().replace(fragment.id, screen).addToBackStack(null).commit()
    // Posted to the main thread and skipped once the manager has saved its state, when a pop would
    // be refused.
    fun back() = main.post { if (!fragments.isStateSaved) fragments.popBackStack() }

    // The fresh account comes from the backend's "me" with the stored token; a failure leaves the stored user shown.
    val refresh = AccountLoader { listener ->
        scope.launch {
            try {
                // With no stored credential nothing loads and the listener is not called.
                val credential = credentials.load() ?: return@launch
                listener.onLoaded(User(AccountRemoteDataSourceImpl(client).loadAccountInfo(credential), UserAuthType.PHONE, credential))
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
    }
    // Online means only that an active network exists. With no connectivity service it counts as
    // offline.
    val connectivity = ConnectivityMonitor { getSystemService(ConnectivityManager::class.java)?.activeNetwork != null }
    // The sync flag lives in settings. hasPendingSync is true only when that key holds true, as
    // stored by updateNotifications.
    val contacts = object : ContactsSyncer {
        override suspend fun updateNotifications(enabled: Boolean) = settings.put(PreferenceKeys.ContactsSyncEnabled, enabled)

        override fun hasPendingSync() = settings[PreferenceKeys.ContactsSyncEnabled] == true
    }
    // ViewProvider hands over the presenter only when asked, which is after it has been assigned.
    val interactor = AccountInteractor(
        refresh, ViewProvider { presenter }, userSession,
        object : Navigator {
            // URLs open through a VIEW intent started from the account fragment.
            override fun openUrl(url: String) = fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

            // After a logout the app starts over at the sign-in intro, as a start without a client does; the
            // request goes out before the logout returns, so the intro is shown before the account screen's exit.
            override fun goBack() {
                (fragment.activity as? AppNavigator)?.onForceLogout()
            }
        },
        CacheCleaner { credentials.clear() }, EventBus { notificationsDispatcher.onEvent(it) }, contacts, settings, FeatureConfig(this),
        OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(legacy, client)), mainBlocks, legacy, fileUploader,
        connectivity, appComponent.chatDependencies().chatApi(), userIds,
    )

    // Factories for every screen the account screen opens. Each builds a fragment with its
    // presenter and wires its way out to back().
    val screens = object : AccountDependency {
        override fun nameScreen(name: String): Fragment {
            val screen = AccountNameFragment()
            // lateinit so that the editor can take a ViewProvider to the presenter it is being
            // built alongside.
            lateinit var namePresenter: AccountNamePresenter
            val account = object : AccountInfoProvider {
                override val name = name
                // Only the name comes from the caller; gender is passed as unknown.
                override val gender = Gender.UNKNOWN
            }
            namePresenter = AccountNamePresenter(
                screen, object : AccountNameModel {
                    // back() returns the post's Boolean, and .let {} makes the call Unit for the
                    // interface, as in the other routers.
                    override fun exit() = back().let {}
                }, AccountNameEditorImpl(users, client, ViewProvider { namePresenter }, scope), account,
                AndroidResourceProvider(this@inject), tracker, clickhouseTracker, errors,
            ).apply { resetToInitial() }
            screen.presenter = namePresenter
            return screen
        }

        override fun emailScreen(email: String): Fragment {
            val screen = AccountEmailFragment()
            lateinit var emailPresenter: AccountEmailPresenter
            emailPresenter = AccountEmailPresenter(
                screen, object : AccountEmailModel {
                    override fun back() = back().let {}
                }, AccountEmailInteractorImpl(users, ViewProvider { emailPresenter }, scope), AccountEmailParams(email),
                tracker, clickhouseTracker, errors,
            )
            screen.presenter = emailPresenter
            return screen
        }

        override fun phoneScreen(phone: String): Fragment {
            val screen = AccountPhoneFragment()
            // The city id is read from the stored city on each call, with a fixed fallback id when
            // none is stored.
            val phones = AccountPhoneInteractorImpl(accounts, { PreferencesCityStorage(this@inject).getCity()?.id ?: "msk" })
            // The phone screen starts on the user's own verified number, not as a new user, with
            // my profile as the source.
            screen.presenter = AccountPhonePresenter(
                screen, object : AccountPhoneRouter {
                    // The code screen gets the phone, its formatted form, the existing-user flag
                    // and the source, with fromProfile set and the third argument fixed to false.
                    // It shares this screen's phone interactor.
                    override fun openPinScreen(
                        phone: String, formattedPhone: String, isNewUser: Boolean, isUserExist: Boolean, socialUser: SocialUser?,
                        isVerified: Boolean, source: LkSource, isMySelf: Boolean,
                    ) = open(pinScreen(phones, ConfirmSmsArguments(phone, formattedPhone, false, isUserExist, fromProfile = true, lkSource = source))).let {}

                    // Progress shows on the phone screen itself.
                    override fun setProgress(show: Boolean) = screen.setLoading(show)

                    override fun showCannotLogin(show: Boolean) = Unit

                    override fun back() = back().let {}
                },
                phones, AccountPhoneArgs(phone, isNewUser = false, isVerified = true, isMySelf = true, source = LkSource.MY_PROFILE),
                tracker, clickhouseTracker, AndroidResourceProvider(this@inject), errors,
            )
            return screen
        }

        private fun pinScreen(phones: AccountPhoneInteractorImpl, arguments: ConfirmSmsArguments): Fragment {
            val screen = ConfirmSmsFragment()
            // The application's SMS code store is pointed at this screen's input live data. Each
            // code screen built replaces the previous one there.
            screen.viewModel = ConfirmSmsViewModel().also { smsCodeStore.smsCode = it.inputLiveData }
            // The auth interactor shares the account repository and phone interactor with the
            // phone screen, and also gets the credential store and the session.
            screen.presenter = ConfirmSmsPresenter(
                screen, object : ConfirmSmsRouter {
                    override fun exit() = back().let {}

                    override fun openCannotLogin(show: Boolean) = Unit

                    // The changed phone is the account's now: back past the code and phone screens to the account screen.
                    override fun finishAuth() = onPhoneChanged()

                    override fun openRegistration(
                        phone: String, pin: String, socialUser: SocialUser?, isTwoFactor: Boolean, lkSource: LkSource, fromProfile: Boolean,
                    ) = Unit

                    override fun onPhoneChanged() {
                        // The two pops are posted one after the other, and each checks saved state
                        // on its own.
                        back()
                        back()
                    }
                },
                AuthInteractorImpl(accounts, phones, credentials, userSession), arguments, tracker, clickhouseTracker, errors,
            )
            return screen
        }

        override fun reviewsScreen(): Fragment = AccountReviewsFragment()

        override fun photoSourceChooser(arguments: ChooserArguments) = ChoosePhotoSourceDialog.create(arguments)
    }

    // Each callback reads presenter only when called, after it has been assigned.
    val photoSource = object : PhotoSourceView {
        override fun showSocialPhoto(user: User, source: PhotoSource) = presenter.onUserUpdated(user)

        override fun showSocialPhotoMissing(type: SocialType) = fragment.showMessage(ru.quarevio.client.R.string.choose_photo_source_social_photo_missing)

        override fun showLocalPhoto(photo: Photo, source: PhotoSource) = presenter.onUploadStarted(photo)

        override fun onError(e: Throwable) = presenter.onNetworkError(e)
    }
    // Messages and progress go straight to the fragment. The social wrapper below delegates
    // everything else to this presenter.
    val photos = ChoosePhotoSourcePresenter(
        { fragment.showMessage(it) }, { fragment.showProgress(it) },
        ChoosePhotoSourceInteractor(userSession, accounts, userIds), photoSource, tracker, AndroidResourceProvider(this),
    )
    // A network signed in from the account screen is linked to the account on the backend first (its linking
    // strategy); the account's presenter then shows it tied, and its avatar comes in through the photo source presenter.
    fragment.socialPresenter = object : ChoosePhotoSourcePresenterApi by photos {
        override fun onSocialAuthResult(v: AuthResult) {
            // Anything but a success goes to the photo source presenter unchanged, with no
            // linking.
            val social = (v as? AuthResult.AuthSuccess)?.data ?: return photos.onSocialAuthResult(v)
            // An expression when must cover every SocialType, so a new type will not compile until
            // it is mapped here.
            val linking = when (social.socialType) {
                SocialType.VK -> SocialLinkingType.LINK_VK
                SocialType.FACEBOOK -> SocialLinkingType.LINK_FB
                SocialType.GOOGLE -> SocialLinkingType.LINK_GOOGLE
            }
            scope.launch {
                val outcome = try {
                    // Starts the linking strategy for the stored city, with the same fallback id
                    // as the phone screen.
                    accounts.start(AuthState.Social(linking), PreferencesCityStorage(this@inject).getCity()?.id ?: "msk")
                    val update = AccountAction.SocialUpdate(emptyList(), 512, false)
                    val token = social.accessToken.orEmpty()
                    // Google sends only its token. Other networks send the token, user id, expiry
                    // as a float and e-mail, with each missing string sent as empty.
                    accounts.submit(
                        if (social.socialType == SocialType.GOOGLE) AccountAction.RequestSocNetGoogle(token, update)
                        else AccountAction.RequestSocNetImplicit(token, social.userId.orEmpty(), social.expiresIn.toFloat(), social.email.orEmpty(), update),
                    )
                } catch (e: Exception) {
                    // Any failure in start or submit is logged and becomes a null outcome, which
                    // takes the failure branch below with a null code.
                    ErrorLogger.log(e)
                    null
                }
                // Only a social result counts as linked. The binding is saved before either
                // presenter is told, and the account presenter gets the session's current user.
                if (outcome is SubmitOutcome.SocialResult) {
                    interactor.saveSocialBinding(social.socialType, true)
                    presenter.onSocialAuthResult(SocialAuthResult.Success(social, userSession.user))
                    photos.onSocialAuthResult(v)
                } else {
                    // The code is taken from the first error of a Retry step's answer. For any
                    // other outcome, null included, the code is null and the failure carries a
                    // null name and message.
                    val code = ((outcome as? SubmitOutcome.Step)?.result as? AuthStrategyResult.Retry)?.answer?.errors?.firstOrNull()?.code
                    presenter.onSocialAuthResult(SocialAuthResult.Failure(social.socialType, AuthError(code?.name, code?.toAccountError()?.message)))
                }
            }
        }
    }
    // The same screens object is set directly and also registered in the map. The social wrapper
    // is registered beside it as the chooser listener, so chooser results pass through the linking
    // above.
    fragment.dependency = screens
    fragment.dependencies = mapOf(AccountDependency::class.java to screens, ChooserListener::class.java to fragment.socialPresenter)
    // The photos chosen in the photo source chooser come back under the account's request key.
    fragment.childFragmentManager.setFragmentResultListener(AccountViewActionsImpl.PHOTO_REQUEST_KEY, fragment) { _, result ->
        val type = result.getString(PhotoInteractorImpl.KEY_LOCAL_TYPE) ?: ChoosePhotoFromLocalType.GALLERY.name
        fragment.socialPresenter.onLocalPhotoSelected(
            result.getStringArrayList(PhotoInteractorImpl.KEY_URIS).orEmpty(), ChoosePhotoFromLocalType.valueOf(type), null,
        )
    }
    // This presenter gets an ErrorHandlerImpl reporting to both trackers, while errors in the
    // opened screens are only logged.
    presenter = AccountPresenter(
        fragment, AccountViewActionsImpl(fragment, screens), interactor, AndroidResourceProvider(this), tracker, clickhouseTracker,
        ErrorHandlerImpl(clickhouseTracker, tracker, AppFeatureFlags(FeatureConfig(this))), permissions,
        object : AccountRouter {
            // A logout's intro has already taken the account screen off: nothing is left to pop.
            override fun exit() = main.post { if (fragment.isAdded && !fragments.isStateSaved) fragments.popBackStack() }.let {}

            override fun openReviews() = open(screens.reviewsScreen()).let {}

            override fun openUrl(url: String) = fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        },
    )
    // The fragment gets its presenter only after everything the presenter reaches is wired.
    fragment.presenter = presenter
}
