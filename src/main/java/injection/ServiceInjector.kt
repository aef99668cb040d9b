/*
 * Type-dispatch injector: inject() tests the target against each known class in turn and wires it.
 * Screens go through the Application's inject overloads, and services get their fields assigned
 * directly from the Application and its app component. The checks are independent ifs, so a target
 * that matches several of them is wired once per match, in the listed order.
 */
package injection

import ru.quarevio.client.wizard.StandaloneWizardActivity
import ru.quarevio.Analytics
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.PushTokenProvider
import ru.quarevio.client.PushSettingsDispatcher
import ru.quarevio.DependencyLocator
import ru.quarevio.EventBus
import ru.quarevio.FileRepositoryImpl
import ru.quarevio.FilesUploaderDependencies
import ru.quarevio.client.MainApplication
import ru.quarevio.client.inject
import ru.quarevio.client.modules.rubricator.presentation.view.RubricatorFragment
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import ru.quarevio.client.modules.myorders.presentation.view.MyOrdersFragment
import ru.quarevio.client.modules.cities.presentation.view.CitiesFragment
import ru.quarevio.client.modules.sagesearch.view.SageSearchFragment
import ru.quarevio.client.service.FcmService
import ru.quarevio.client.service.PushNotificationHandler
import ru.quarevio.client.service.StoreSpecificMessagingService
import ru.quarevio.client.service.UploadPhotoService
import ru.quarevio.client.modules.account.presentation.view.AccountFragment
import ru.quarevio.client.modules.loginchooser.view.LoginChooserFragment
import ru.quarevio.client.modules.activities.LoginActivity
import ru.quarevio.NewsFragment
import androidx.fragment.app.Fragment

/**
 * Fills the fields of the services and screens that the system creates, from the Application's graph; the
 * Application's android injector calls it.
 */
object ServiceInjector {
    fun inject(target: Any, app: MainApplication) {
        if (target is FcmService) inject(target, app)
        // Builds a new handler on each injection. The deep-link parser, resource provider and
        // settings dispatcher are new objects; the other parts come from the Application.
        if (target is StoreSpecificMessagingService) target.commonPushHandler = PushNotificationHandler(
            app, app.userManager, deeplink.DeepLinkParser(), AndroidResourceProvider(app), app.clickhouseTracker,
            refresher(app), PushSettingsDispatcher(PushTokenProvider(app), app.notificationsDispatcher), app.notificationHelper,
        )
        if (target is SageSearchFragment) app.inject(target)
        if (target is UploadPhotoService) inject(target, app)
        if (target is RubricatorFragment) app.inject(target)
        if (target is MainFragment) app.inject(target)
        if (target is ProfileFragment) app.inject(target)
        if (target is MyOrdersFragment) app.inject(target)
        if (target is AccountFragment) app.inject(target)
        if (target is CitiesFragment) app.inject(target)
        if (target is LoginChooserFragment) app.inject(target)
        if (target is NewsFragment) app.inject(target)
        // An unattached fragment has a null activity and is skipped here. A fragment inside
        // LoginActivity that also matched an earlier check is injected a second time.
        if (target is Fragment && target.activity is LoginActivity) app.inject(target, target.activity as LoginActivity)
        if (target is StandaloneWizardActivity) {
            // Both fields are read directly from the app component rather than through an inject
            // overload.
            target.navigator = app.appComponent.analyticsTracker()
            target.eventTracker = app.appComponent.clickhouseTracker()
        }
    }

    private fun inject(service: UploadPhotoService, app: MainApplication) {
        service.imageResizer = FileRepositoryImpl(app)
        // Requires the locator to hold FilesUploaderDependencies; otherwise the cast throws.
        service.requestFactory = (DependencyLocator.from(app)[FilesUploaderDependencies::class.java] as FilesUploaderDependencies).uploader
        service.userRepository = app.userSession
    }

    /**
     * Asks the app component for the use case on every call.
     */
    private fun refresher(app: MainApplication) = app.appComponent.notificationsCountUseCase()

    private fun inject(service: FcmService, app: MainApplication) {
        service.userSettings = app.userSession
        // analyticsHelper gets a bare Analytics object that overrides nothing and relies on the
        // interface's defaults.
        service.analyticsHelper = object : Analytics {}
        service.analyticsTracker = app.clickhouseTracker
        service.pushNotifier = app.notificationHelper
        service.deepLinkParser = deeplink.DeepLinkParser()
        service.orderRefresher = refresher(app)
        // Events are forwarded to the notifications dispatcher's onEvent through a bound function
        // reference.
        service.eventDispatcher = EventBus(app.notificationsDispatcher::onEvent)
    }
}
