package ru.quarevio

/**
 * The fillers of ClickhouseEvent write onto the same builder that AnalyticsEvent uses.
 */
typealias ClickhouseEventParams = app.analytics.events.EventParamsBuilder
