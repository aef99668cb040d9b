/*
 * Builds the parts of the ClickHouse analytics component. The scheduler, driver factory, params
 * helper, network client and loggers are passed into createAnalytics, which returns the built
 * component. The two getters then read its settings and dbConfig. Because of that, createAnalytics
 * has to run before either getter. The class holds no state of its own.
 */
package analytics.di

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import scheduling.BackgroundScheduler
import common.Logger
import networkstate.NetworkStateSource
import logging.ClientLogger
import network.NetworkClient
import params.CommonParamsHelperImpl
import permissions.SystemNotificationsPermissionProvider
import app.preferences.CommonPreferences
import ru.quarevio.client.service.clickhouse.ClickhouseClient
import ru.quarevio.shared.clickhouse.ClickhouseComponent
import ru.quarevio.shared.clickhouse.ClickhouseTracker
import ru.quarevio.shared.clickhouse.CommonParamsHelper
import sync.ClickhouseDbConfig
import user.UserManager

class AnalyticsModule {

    /**
     * Builds a ClickhouseClient from the context and hands it out only as a BackgroundScheduler,
     * the type that createAnalytics takes.
     */
    fun createScheduler(context: Context): BackgroundScheduler {
        return ClickhouseClient(context)
    }

    /**
     * Reads from a component that is already built and creates nothing new.
     */
    fun getAnalyticsStorage(analytics: ClickhouseComponent): ClickhouseTracker {
        return analytics.settings
    }

    /**
     * Returns the component's dbConfig under the ClickhouseDbConfig type.
     */
    fun getAnalyticsClient(analytics: ClickhouseComponent): ClickhouseDbConfig {
        return analytics.dbConfig
    }

    fun createAnalytics(
        scheduler: BackgroundScheduler,
        dbCreator: AndroidDriverFactory,
        commonParamsHelper: CommonParamsHelper,
        sharedLogger: Logger,
        networkClient: NetworkClient,
        crashlyticsLogger: ru.quarevio.shared.clickhouse.CrashlyticsLogger,
        clientlogger: ClientLogger,
    ): ClickhouseComponent {
        // The builder gets fixed settings: batch size 2, send period 30000 and sharedLogger. Every
        // other argument is passed straight through.
        return ClickhouseComponent.ClickhouseBuilder(
            scheduler,
            dbCreator,
            commonParamsHelper,
            networkClient,
            crashlyticsLogger,
            clientlogger
        )
            .setBatchSize(2L)
            .setSendPeriod(30000L)
            .setLogger(sharedLogger)
            .build()
    }

    fun createCommonParamsHelper(
        userManager: UserManager,
        commonPreferences: CommonPreferences,
        context: Context,
        networkStateProvider: NetworkStateSource,
        installationDate: String,
        isFirstRun: Boolean,
        systemNotificationsPermissionProvider: SystemNotificationsPermissionProvider
    ): CommonParamsHelper {
        return CommonParamsHelperImpl(
            userManager,
            commonPreferences,
            networkStateProvider,
            context,
            installationDate,
            isFirstRun,
            systemNotificationsPermissionProvider
        )
    }

    fun createCrashlyticsLogger(): ru.quarevio.shared.clickhouse.CrashlyticsLogger {
        return object : ru.quarevio.shared.clickhouse.CrashlyticsLogger {
            /**
             * getInstance is called on each log and not when the logger is created, so only
             * logging needs Firebase to be set up.
             */
            override fun log(message: String) {
                FirebaseCrashlytics.getInstance().log(message)
            }
        }
    }
}
