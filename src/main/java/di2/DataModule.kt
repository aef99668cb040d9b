/*
 * Factory methods that build data-layer objects: preferences, the JSON instance, the user manager,
 * the exception logger, the resource provider, and push and notification-count handlers. Each
 * public method builds one object only from its arguments and keeps no fields, so call order
 * matters only through those arguments. For example, the ClickhouseJson from createJson feeds both
 * preference factories, and AccountPreferences feeds createUserManager.
 */
package di2

import android.content.Context
import android.content.pm.PackageManager
import com.appsflyer.AppsFlyerLib
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import serialization.ClickhouseJson
import serialization.JsonBuilder
import serialization.JsonUtils
import resources.ResourceProvider
import resources.ResourceProviderFactory
import core.Logger
import network.NetworkClient
import account.AccountPreferences
import preferences.CommonPreferences
import app.analytics.factory.HashHolder
import app.usecase.NotificationsCountFactory
import app.usecase.NotificationsCountRefresher
import deeplink.DeepLinkConverter
import notifications.NotificationsDispatcher
import user.UserManager
import ru.quarevio.client.service.NotificationHelper
import ru.quarevio.client.service.PushNotificationHandler
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase
import ru.quarevio.shared.clickhouse.ClickhouseTracker
import reporting.ExceptionLogger
import keys.AnalyticsKeys

class DataModule {
    /**
     * Called only from createJson, where it runs as the builder block, so every ClickhouseJson
     * made here gets these two settings.
     */
    private fun configureJson(jsonBuilder: JsonBuilder) {
        jsonBuilder.i(true)
        jsonBuilder.f(true)
    }

    fun createAccountPreferences(
        context: Context,
        json: ClickhouseJson,
    ): AccountPreferences = AccountPreferences.create(context, json)

    /**
     * The unchecked cast throws if the stored value is null or not a Boolean, so callers get no
     * default.
     */
    fun readBooleanPreference(commonPreferences: CommonPreferences): Boolean =
        commonPreferences.get(AnalyticsKeys.FLAG) as Boolean

    fun createCommonPreferences(
        context: Context,
        json: ClickhouseJson,
    ): CommonPreferences = CommonPreferences.create(context, json)

    fun createNotificationService(
        context: Context,
        userManager: UserManager,
        deepLinkConverter: DeepLinkConverter,
        resourceProvider: ResourceProvider,
        clickhouseTracker: ClickhouseTracker,
        notificationsCountUseCase: NotificationsCountRefresher,
        notificationsDispatcher: NotificationsDispatcher,
        notificationCenter: NotificationHelper,
    ) =
        PushNotificationHandler(
            context,
            userManager,
            deepLinkConverter,
            resourceProvider,
            clickhouseTracker,
            notificationsCountUseCase,
            notificationsDispatcher,
            notificationCenter,
        )

    /**
     * Formats in the device's default time zone with an RFC 822 offset, and Locale.US keeps digits
     * ASCII. For example, 0 ms in a UTC zone gives 1970-01-01T00:00:00+0000.
     */
    fun getAppInstallDate(context: Context) =
        SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZZZ",
            Locale.US,
        ).format(Date(getFirstInstallTime(context)))

    private fun getFirstInstallTime(context: Context) =
        try {
            // Falls back to 0 (the epoch) when the package manager or the package info is null or
            // the package is not found, so these cases yield the epoch date instead of failing.
            context.packageManager?.getPackageInfo(context.packageName, 0)?.firstInstallTime ?: 0L
        } catch (e: PackageManager.NameNotFoundException) {
            0L
        }

    fun createJson(): ClickhouseJson = JsonUtils.create { configureJson(this) }

    fun createNotificationsCountUseCase(
        networkClient: NetworkClient,
        userManager: UserManager,
        hashHolder: HashHolder,
        logger: Logger,
    ) = NotificationsCountFactory.instance.createNotificationsCountUseCase(networkClient, userManager, hashHolder, logger)

    /**
     * The constructor takes hashHolder before userManager, the reverse of this method's parameter
     * order.
     */
    fun createPushSenderTagsUseCase(
        networkClient: NetworkClient,
        exceptionLogger: Logger,
        userManager: UserManager,
        hashHolder: HashHolder,
    ) = PushSenderAddTagUseCase(networkClient, exceptionLogger, hashHolder, userManager)

    fun createResourceProvider(context: Context): ResourceProvider = ResourceProviderFactory.instance.create(context)

    fun createExceptionLogger(context: Context): Logger = ExceptionLogger(context)

    /**
     * The AppsFlyer UID is read for the given context once, at build time, and passed to
     * UserManager as a value.
     */
    fun createUserManager(
        context: Context,
        accountPreferences: AccountPreferences,
        appsFlyerLib: AppsFlyerLib,
        logger: Logger,
    ): UserManager = UserManager(accountPreferences, appsFlyerLib.getAppsFlyerUID(context), logger)
}
