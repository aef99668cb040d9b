/*
 * A TypeToken subclass for ResponseBody, a class distinct from the retry and plain tokens.
 */
package ru.quarevio.shared.network.engine

import ru.quarevio.TypeToken

private class ResponseBodyFallbackTypeToken : TypeToken<ResponseBody>()
