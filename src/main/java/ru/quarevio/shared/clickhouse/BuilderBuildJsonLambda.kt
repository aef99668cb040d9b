package ru.quarevio.shared.clickhouse

import kotlinx.serialization.json.JsonBuilder

// Json configuration used by ClickhouseAnalytics.Builder.build
private val buildJsonLambda = { it: JsonBuilder -> it.isLenient = true }
