package ru.quarevio.shared.clickhouse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// Scope factory used by ClickhouseAnalytics.Builder.build
private val buildScopeLambda = { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
