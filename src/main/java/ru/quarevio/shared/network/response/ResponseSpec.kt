package ru.quarevio.shared.network.response

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ParseStrategy

/** How a command reads its reply, as the commands name it. */
object ResponseSpec {
    /** The data under [dataKey] of the reply's "data" (the whole "data" when null), errors from "errors". */
    fun NamedResponse(dataKey: String?, parser: ParseStrategy): ResponseErrorStrategy =
        ResponseErrorStrategy.DataKeyErrorStrategy(dataKey, parser)
}
