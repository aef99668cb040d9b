package ru.quarevio

import org.json.JSONObject

/** Runs the wizard's backend operations; each call answers once, through onComplete or onError. */
interface TagsRepository {
    fun <T> execute(
        operation: ApiMethod,
        input: JSONObject,
        withSecurity: Boolean,
        resultParser: (JSONObject) -> T,
        onComplete: (T) -> Unit,
        onError: (Throwable) -> Unit
    )
}
