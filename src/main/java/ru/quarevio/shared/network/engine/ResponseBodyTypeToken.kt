/*
 * A TypeToken subclass for ResponseBody, a class distinct from the fallback and retry tokens.
 */
package ru.quarevio.shared.network.engine

import ru.quarevio.TypeToken

private class ResponseBodyTypeToken : TypeToken<ResponseBody>()
