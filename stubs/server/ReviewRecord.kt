// Backend stand-in for tests and the start: one review of a specialist, in a service.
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
)
