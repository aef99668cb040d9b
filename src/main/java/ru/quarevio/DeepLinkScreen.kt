package ru.quarevio

import ru.quarevio.client.managers.deeplink.data.DeepLinkParam

/** A screen opened as a deep link would open it: by its parameters (an order's id and token, ...). */
class DeepLinkScreen(val params: Map<DeepLinkParam, String>)
