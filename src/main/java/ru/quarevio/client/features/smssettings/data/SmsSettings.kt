/*
 * Serializable value holding whether SMS is enabled and its optional time window.
 */
package ru.quarevio.client.features.smssettings.data

import java.io.Serializable

import org.joda.time.DateTime

data class SmsSettings(
    val isSmsOn: Boolean,
    val smsFrom: DateTime?,
    val smsTill: DateTime?
) : Serializable
