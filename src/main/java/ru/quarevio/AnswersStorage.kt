package ru.quarevio

import android.content.SharedPreferences

/** Where the wizard keeps the files answered in a session until it ends, keyed by session id. */
class AnswersStorage(val preferences: SharedPreferences)
