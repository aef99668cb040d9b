/*
 * A named TypeToken subclass whose type argument is HttpResponse.
 */
package ru.quarevio.shared.network.engine

import ru.quarevio.HttpResponse
import ru.quarevio.TypeToken

private class ErrorTypeToken: TypeToken<HttpResponse>()
