// Backend stand-in for tests and the start: one review of a specialist, in a service; one that a
// client wrote ([authorPhone]) and that is not published yet is shown to that client alone.
package server

class ReviewRecord(
    val id: String,
    val profileId: String,
    val serviceId: Int,
    val serviceName: String,
    val author: String,
    val mark: Int,
    val text: String,
    val createdAt: String,
    val authorPhone: String? = null,
)
