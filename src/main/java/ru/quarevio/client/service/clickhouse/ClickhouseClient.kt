package ru.quarevio.client.service.clickhouse

import android.content.Context

import scheduling.BackgroundScheduler

/**
 * Declares no members of its own, so every BackgroundScheduler member comes from interface
 * defaults.
 */
class ClickhouseClient(private val context: Context) : BackgroundScheduler
