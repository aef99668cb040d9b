/*
 * Builds the analytics event pipeline. The builder opens the clickhouse.db database and wires it,
 * together with a network sender, into an EventDispatcher that is returned as the
 * ClickhouseComponent. Batch size, send period and logger are optional chained setters called
 * before build; unset values fall back to the companion defaults. One Json instance is shared by
 * the parameter column adapter and the dispatcher.
 */
package ru.quarevio.shared.clickhouse

import analytics.database.AnalyticsDatabase
import analytics.database.ParametersAdapter
import scheduling.BackgroundScheduler
import common.Logger
import kotlinx.coroutines.Dispatchers
import sync.ClickhouseDbConfig
import app.analytics.DbCreator
import app.analytics.EventRepository
import app.analytics.AnalyticsDatabaseSchema
import logging.ClientLogger
import network.NetworkClient
import kotlinx.serialization.json.Json
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import ru.quarevio.shared.clickhouse.db.adapters.ParameterValueAdapter
import ru.quarevio.shared.clickhouse.network.EventSender

interface ClickhouseComponent {
	val settings: ClickhouseTracker
	val dbConfig: ClickhouseDbConfig

	class ClickhouseBuilder constructor(
		private val backgroundScheduler: BackgroundScheduler,
		private val dbCreator: DbCreator,
		private val commonParamsHelper: CommonParamsHelper,
		private val networkClient: NetworkClient,
		private val crashlyticsLogger: CrashlyticsLogger,
		private val clientLogger: ClientLogger
	) {
		companion object {
			const val DEFAULT_BATCH_SIZE = 30L
			const val DEFAULT_DISPATCH_PERIOD_MS = 3_000L
		}

		/**
		 * Stays null unless setLogger is called, and is then passed as null to both the repository
		 * and the dispatcher.
		 */
		private var logger: Logger? = null
		private var batchSize = DEFAULT_BATCH_SIZE
		private var sendPeriodMillis = DEFAULT_DISPATCH_PERIOD_MS

		fun build(): ClickhouseComponent {
			// Unknown keys are ignored, so JSON with extra fields still decodes instead of
			// throwing.
			val json = Json {
				ignoreUnknownKeys = true
			}
			val driver = dbCreator.createDriver(
				AnalyticsDatabaseSchema,
				"clickhouse.db",
			)

			val database = AnalyticsDatabase(
				driver,
				ParametersAdapter(ParameterValueAdapter(json))
			)

			return EventDispatcher(
				EventRepository(database, logger),
				EventSender(networkClient),
				backgroundScheduler,
				batchSize,
				sendPeriodMillis,
				json,
				logger,
				commonParamsHelper,
				crashlyticsLogger,
				clientLogger,
			) {
				// Factory for a scope on Dispatchers.Default with a SupervisorJob, so one failed
				// child coroutine does not cancel its siblings.
				CoroutineScope(SupervisorJob() + Dispatchers.Default)
			}
		}

		fun setBatchSize(batchSize: Long): ClickhouseBuilder {
			// check throws IllegalStateException for zero or negative values and keeps the
			// previous batch size.
			check(batchSize > 0) { "Threshold have to be above 0" }
			this.batchSize = batchSize
			return this
		}

		fun setLogger(logger: Logger): ClickhouseBuilder {
			this.logger = logger
			return this
		}

		fun setSendPeriod(periodMillis: Long): ClickhouseBuilder {
			// As with batch size, a non-positive period throws and leaves the previous period in
			// place.
			check(periodMillis > 0) { "Sending periodic time have to be above 0" }
			sendPeriodMillis = periodMillis
			return this
		}
	}
}
