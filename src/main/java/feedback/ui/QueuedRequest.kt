/*
 * A cached upload: its request type and its JSON body, which may be null.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.RequestType

data class QueuedRequest(val type: RequestType, val payload: String?)
