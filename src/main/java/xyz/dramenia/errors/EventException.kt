/*
 * An exception carrying a LogMessage and a string, with the message's text as its message.
 */
package xyz.dramenia.errors

import feedback.ui.LogMessage

class EventException(@JvmField val event: LogMessage, @JvmField val param: String) :
    Exception(event.text)
